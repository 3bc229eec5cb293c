// Stand-in for twotoasters HorizontalImageScroller's ImageToLoad: one image of the strip, given by its URL.
// It is not the real library.
package com.twotoasters.android.horizontalimagescroller.image;

public class ImageToLoad {

	private final String url;

	public ImageToLoad(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}

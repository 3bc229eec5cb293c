// Stand-in for Google Mobile Ads' AdView: an empty view that loads and shows no ad (ads are a service
// and are not rebuilt). It is not the real library.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/** Loads nothing: the view stays empty. */
	public void loadAd(AdRequest adRequest) {
	}

	/** Takes no room unless the layout gives it an exact size. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}
}

// Stand-in for twotoasters HorizontalImageScroller's HorizontalImageScrollerAdapter: makes one ImageView
// per image, loaded from its URL with Picasso. It is not the real library.
package com.twotoasters.android.horizontalimagescroller.widget;

import java.util.List;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.twotoasters.android.horizontalimagescroller.image.ImageToLoad;

public class HorizontalImageScrollerAdapter extends BaseAdapter {

	private final Context context;
	private final List<ImageToLoad> images;
	private int imageWidth;
	private int imageHeight;
	private int loadingImageResourceId;
	private int failedImageResourceId;

	public HorizontalImageScrollerAdapter(Context context, List<ImageToLoad> images) {
		this.context = context;
		this.images = images;
	}

	/** Shown while an image loads. */
	public void setLoadingImageResourceId(int resId) {
		loadingImageResourceId = resId;
	}

	/** Size in pixels of each image in the strip. */
	public void setImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	/** Shown when an image cannot be loaded. */
	public void setDefaultImageFailedToLoadResourceId(int resId) {
		failedImageResourceId = resId;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public ImageToLoad getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				imageWidth > 0 ? imageWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
				imageHeight > 0 ? imageHeight : ViewGroup.LayoutParams.WRAP_CONTENT));

		String url = getItem(position).getUrl();
		if (TextUtils.isEmpty(url)) {
			// Picasso refuses an empty path: show the failed image straight away.
			if (failedImageResourceId != 0) {
				imageView.setImageResource(failedImageResourceId);
			}
			return imageView;
		}
		RequestCreator request = Picasso.with(context).load(url);
		if (loadingImageResourceId != 0) {
			request.placeholder(loadingImageResourceId);
		}
		if (failedImageResourceId != 0) {
			request.error(failedImageResourceId);
		}
		if (imageWidth > 0 && imageHeight > 0) {
			request.resize(imageWidth, imageHeight).centerCrop();
		}
		request.into(imageView);
		return imageView;
	}
}

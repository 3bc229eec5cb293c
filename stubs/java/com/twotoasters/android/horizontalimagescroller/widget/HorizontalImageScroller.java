// Stand-in for twotoasters HorizontalImageScroller: a HorizontalScrollView holding a row of the adapter's
// images; a tap on an image is reported to the OnItemClickListener. It is not the real library.
package com.twotoasters.android.horizontalimagescroller.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizontalImageScroller extends HorizontalScrollView {

	private final LinearLayout row;
	private AdapterView.OnItemClickListener onItemClickListener;

	public HorizontalImageScroller(Context context) {
		this(context, null);
	}

	public HorizontalImageScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** Replaces the row with one view per image of the adapter. */
	public void setAdapter(final HorizontalImageScrollerAdapter adapter) {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View child = adapter.getView(i, null, row);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// There is no AdapterView here, so the parent is null.
						onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
					}
				}
			});
			row.addView(child);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}
}

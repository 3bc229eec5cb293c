package com.telvavio.app.customewidgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear ("x") icon at its right end while it holds text. Tapping the icon
 * empties the field and calls Listener.didClearText().
 */
public class ClearableEditText extends EditText {

	public interface Listener {
		void didClearText();
	}

	private Drawable xD;
	private Listener listener;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private void init() {
		xD = getCompoundDrawables()[2];
		if (xD == null) {
			xD = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		xD.setBounds(0, 0, xD.getIntrinsicWidth(), xD.getIntrinsicHeight());
		setClearIconVisible(getText().length() > 0);
	}

	/**
	 * An ACTION_UP inside the icon's width at the right end clears the text; every other touch is
	 * handled as usual.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
			boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - xD.getIntrinsicWidth());
			if (tappedX) {
				setText("");
				if (listener != null) {
					listener.didClearText();
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		Drawable x = visible ? xD : null;
		if (d[2] != x) {
			setCompoundDrawables(d[0], d[1], x, d[3]);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// TextView calls this during construction too, before init() has set the icon.
		if (xD != null) {
			setClearIconVisible(text.length() > 0);
		}
	}
}

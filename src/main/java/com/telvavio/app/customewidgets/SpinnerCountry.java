/*
 * Spinner subclass that adds no behaviour; all three constructors pass their arguments straight to
 * the matching Spinner constructor.
 */
package com.telvavio.app.customewidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SpinnerCountry extends Spinner {

	public SpinnerCountry(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpinnerCountry(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpinnerCountry(Context context) {
		super(context);
	}

}

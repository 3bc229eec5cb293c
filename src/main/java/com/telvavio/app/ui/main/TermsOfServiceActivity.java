/*
 * Builds a screen inside the BaseActivity frame, fills the frame's mainView with the terms layout,
 * and loads Const.termsOfServiceUrl into that layout's WebView with JavaScript turned on.
 */
package com.telvavio.app.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.telvavio.app.R;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;

/**
 * Shows the terms of service page from Const.termsOfServiceUrl in a WebView inside the
 * BaseActivity frame.
 */
@SuppressLint("InflateParams")
public class TermsOfServiceActivity extends BaseActivity {

	private WebView webView;

	/**
	 * The deprecation suppression covers LayoutParams.FILL_PARENT below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Terms Of Service");
		inflater = LayoutInflater.from(this);
		// The layout is inflated with no parent, so it gets its size only from accParams when it
		// is added to mainView.
		View contents = inflater.inflate(R.layout.activity_terms_of_service, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainView.addView(contents, accParams);

		showBackButton(true);
		webView = (WebView) contents.findViewById(R.id.webViewTerms);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(Const.termsOfServiceUrl);
		
	}

	@Override
	protected void onPause() {
		showContent();
		super.onPause();
	}
}

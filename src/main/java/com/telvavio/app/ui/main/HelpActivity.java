/*
 * Shows the help page from Const.helpUrl in a WebView, with JavaScript enabled, inside
 * BaseActivity's layout with a back button.
 */
package com.telvavio.app.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.telvavio.app.R;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;

@SuppressLint("InflateParams")
public class HelpActivity extends BaseActivity {

	private WebView webView;

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Help");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_help, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainView.addView(contents, accParams);

		showBackButton(true);
		// The WebView comes from the inflated contents, not the whole window.
		webView = (WebView) contents.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(Const.helpUrl);
		
	}

	@Override
	protected void onPause() {
		// Calls BaseActivity's showContent before the standard pause handling.
		showContent();
		super.onPause();
	}

	private Context getContext() {
		return this;
	}
}

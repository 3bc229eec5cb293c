package com.telvavio.app.ui;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telvavio.app.R;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;

import slidingmenu.SlidingFragmentActivity;

/**
 * Base of BaseActivity and BaseTabActivity: the title bar (back or left-menu button, title, the
 * People tab's share and sync buttons, right-menu button), the content container `view`, the left
 * and right sliding menus, and the stored login read from prefs.
 */
public class Main extends SlidingFragmentActivity implements View.OnClickListener {

	/** Request code of the thread created by showNameDialog; the caller's onTaskCompleted gets it. */
	private static final int REQ_CREATE_THREAD = 11;
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	protected LayoutInflater inflaterMain;
	/** The content container. BaseActivity and BaseTabActivity add their layouts to it. */
	protected RelativeLayout view;
	protected SharedPreferences prefs;
	protected String username;
	protected String userId;
	protected boolean isCustomer;

	/** The People tab's buttons in the title bar; hidden unless showAll asks for them. */
	public View ivActionBtnLeftShare, ivActionBtnLeftSync;

	private TextView tvMainTitle;
	private View btnMainBack, btnMainLeftMenu, btnMainRightMenu;

	/**
	 * The screen name is one of ScreenName's values; it is only logged.
	 */
	public void onCreate(Bundle savedInstanceState, String screen) {
		super.onCreate(savedInstanceState);
		L.d("Screen-->" + screen);
		MyVolley.init(getApplicationContext());

		setContentView(R.layout.main_frame);
		// The right menu; its fragment goes in R.id.menu_frame_two. The left menu is set by
		// setBehindContentView in BaseActivity and BaseTabActivity.
		getSlidingMenu().setSecondaryMenu(R.layout.main_right_menu);

		inflaterMain = LayoutInflater.from(this);
		view = (RelativeLayout) findViewById(R.id.rlMainContent);
		tvMainTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		btnMainBack = findViewById(R.id.btnMainBack);
		btnMainLeftMenu = findViewById(R.id.btnMainLeftMenu);
		btnMainRightMenu = findViewById(R.id.btnMainRightMenu);
		ivActionBtnLeftShare = findViewById(R.id.ivActionBtnLeftShare);
		ivActionBtnLeftSync = findViewById(R.id.ivActionBtnLeftSync);
		btnMainBack.setOnClickListener(this);
		btnMainLeftMenu.setOnClickListener(this);
		btnMainRightMenu.setOnClickListener(this);

		prefs = getSharedPreferences("com.telvavio.app", MODE_PRIVATE);
		username = prefs.getString("com.telvavio.app.user_name", null);
		userId = prefs.getString("com.telvavio.app.user_id", null);
		isCustomer = prefs.getBoolean("com.telvavio.app.is_user_customer", false);
	}

	/**
	 * true: the back button replaces the left-menu button and the left menu is off. false: the
	 * left-menu button shows and the left menu can open.
	 */
	public void showBackButton(boolean show) {
		if (show) {
			btnMainBack.setVisibility(View.VISIBLE);
			btnMainLeftMenu.setVisibility(View.GONE);
		} else {
			btnMainBack.setVisibility(View.GONE);
			btnMainLeftMenu.setVisibility(View.VISIBLE);
		}
		getSlidingMenu().setSlidingEnabled(!show);
	}

	/** A null view means the title bar's own title. */
	public void setActionBarTitle(TextView tv, String title) {
		if (tv == null) {
			tv = tvMainTitle;
		}
		if (tv != null) {
			tv.setText(title);
		}
	}

	/**
	 * Used by the tab screen on each tab change: leftMenu shows the left-menu button and lets the
	 * left menu open; peopleButtons shows the share and sync buttons.
	 */
	public void showAll(boolean leftMenu, boolean peopleButtons, String title) {
		btnMainBack.setVisibility(View.GONE);
		btnMainLeftMenu.setVisibility(leftMenu ? View.VISIBLE : View.GONE);
		getSlidingMenu().setSlidingEnabled(leftMenu);
		ivActionBtnLeftShare.setVisibility(peopleButtons ? View.VISIBLE : View.GONE);
		ivActionBtnLeftSync.setVisibility(peopleButtons ? View.VISIBLE : View.GONE);
		setActionBarTitle(tvMainTitle, title);
	}

	public int GetPixelFromDips(float pixels) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pixels * scale + 0.5f);
	}

	/** Loads the banner ads page for the logged-in store. */
	public void loadHTML(WebView webView) {
		String url = String.format(Const.frontEndAdverties, "" + userId, "");
		L.v("loadHTML url-->" + url);
		webView.loadUrl(url);
	}

	/** The passed AdView is not used; a banner is created, added to the layout and loaded. */
	public void adMob(LinearLayout layout, AdView adView) {
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	/** Title bar buttons; every other id is ignored. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMainBack:
			finish();
			break;
		case R.id.btnMainLeftMenu:
			toggle();
			break;
		case R.id.btnMainRightMenu:
			if (getSlidingMenu().isSecondaryMenuShowing()) {
				showContent();
			} else {
				showSecondaryMenu();
			}
			break;
		}
	}

	/**
	 * Starts a conversation with the seller about a product: asks the name, e-mail, phone and first
	 * message (filled from the stored login when there is one) and posts them to
	 * Const.api_create_thread with request code 11. The context must be the calling activity and
	 * implement AsyncTaskCompleteListener; its onTaskCompleted gets the reply.
	 */
	public void showNameDialog(final Context context, final String productId, final String username) {
		LinearLayout llForm = new LinearLayout(context);
		llForm.setOrientation(LinearLayout.VERTICAL);
		int pad = GetPixelFromDips(16);
		llForm.setPadding(pad, pad, pad, 0);

		final EditText etName = newField(context, llForm, "Name",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		final EditText etEmail = newField(context, llForm, "Email",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		final EditText etPhone = newField(context, llForm, "Phone", InputType.TYPE_CLASS_PHONE);
		final EditText etMessage = newField(context, llForm, "Message",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

		String name = (prefs.getString("com.telvavio.app.user_first_name", "") + " "
				+ prefs.getString("com.telvavio.app.user_last_name", "")).trim();
		etName.setText(TextUtils.isEmpty(name) && username != null ? username : name);
		etEmail.setText(prefs.getString("com.telvavio.app.user_email", ""));
		etPhone.setText(prefs.getString("com.telvavio.app.user_phone", ""));

		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("Contact Seller")
				.setView(llForm)
				.setPositiveButton("Send", null)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				}).create();
		dialog.show();
		// Set after show so that a missing name or message keeps the dialog open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etName.getText().toString().trim())) {
					etName.requestFocus();
					etName.setError("Enter Name");
				} else if (TextUtils.isEmpty(etMessage.getText().toString().trim())) {
					etMessage.requestFocus();
					etMessage.setError("Enter Message");
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("url", Const.api_create_thread);
					params.put("product_id", "" + productId);
					params.put("username", username == null ? "" : username);
					params.put("name", etName.getText().toString().trim());
					params.put("email", etEmail.getText().toString().trim());
					params.put("phone", etPhone.getText().toString().trim());
					params.put("message_text", etMessage.getText().toString().trim());
					dialog.dismiss();
					new RequestApiController((Activity) context, params, true, REQ_CREATE_THREAD, "POST");
				}
			}
		});
	}

	private EditText newField(Context context, LinearLayout parent, String hint, int inputType) {
		EditText et = new EditText(context);
		et.setHint(hint);
		et.setInputType(inputType);
		parent.addView(et, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return et;
	}
}

/*
 * Sends a forgot-password request for a username and email, typed as customer or vendor. The
 * isCustomer intent extra sets the type. On a button tap, isDataValid checks the inputs and
 * callForgotPassword builds a parameter map that is posted through RequestApiController with
 * request code 1. The reply arrives in onTaskCompleted, which parses it and passes it to
 * parseJson. parseJson shows the server message and closes the screen only on an ok status.
 */
package com.telvavio.app.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;
import com.telvavio.app.utils.Utils;
import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to send forgot password request to the email address Giver
 * User.
 * */
public class ForgotPasswordActivity extends BaseActivity implements
		OnClickListener, AsyncTaskCompleteListener {

	private TextView tvActionBarTitle, ivForgotPasswordBtn;
	private EditText etForgotPasswordUserName, etForgotPasswordEmail;
	/**
	 * The shared Volley queue from MyVolley; it is used here only to cancel earlier tagged
	 * requests.
	 */
	private RequestQueue queue;
	/**
	 * Defaults to false when the extra is absent, which makes the request type vendor.
	 */
	private boolean isCustomer;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Forgot Password");
		inflater = LayoutInflater.from(this);
		View contents = inflater
				.inflate(R.layout.activity_forgot_password, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Forgot Password");
		showBackButton(true);

		// getting reference to queue;
		queue = MyVolley.getRequestQueue();

		etForgotPasswordUserName = (EditText) contents
				.findViewById(R.id.etForgotPasswordUserName);
		etForgotPasswordEmail = (EditText) contents
				.findViewById(R.id.etForgotPasswordEmail);
		ivForgotPasswordBtn = (TextView) contents
				.findViewById(R.id.ivForgotPasswordBtn);

		ivForgotPasswordBtn.setOnClickListener(this);

		// Getting Intent Extras
		if (getIntent().hasExtra("isCustomer"))
			isCustomer = getIntent().getBooleanExtra("isCustomer",
					false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivForgotPasswordBtn:
			if (isDataValid()) {
				callForgotPassword();
			}
			break;
		default:
			break;
		}
		// Every click, the submit button included, is also passed to BaseActivity's onClick.
		super.onClick(v);
	}

	// validation
	private boolean isDataValid() {
		boolean valid = false;
		// validations for empty values
		if (TextUtils.isEmpty(etForgotPasswordUserName.getText().toString()
				.trim())) {
			etForgotPasswordUserName.requestFocus();
			etForgotPasswordUserName.setError("Enter Username");
		} else if (TextUtils.isEmpty(etForgotPasswordEmail.getText().toString())) {
			etForgotPasswordEmail.requestFocus();
			etForgotPasswordEmail.setError("Enter Email Id");
		} else if (!Utils.isValidEmail(etForgotPasswordEmail.getText()
				.toString().trim())) {
			etForgotPasswordEmail.requestFocus();
			etForgotPasswordEmail.setError("Enter Valid Email Id");
		} else if (!TextUtils.isEmpty(etForgotPasswordUserName.getText()
				.toString().trim()))
			valid = true;
		return valid;
	}

	private void callForgotPassword() {
		// Cancels any requests in the queue tagged CANCEL before a new one starts, so repeated
		// taps do not stack up replies.
		queue.cancelAll("CANCEL");
		String userType;
		if (isCustomer)
			userType = "customer";
		else
			userType = "vendor";

		// The endpoint goes in the map under url, next to the form fields. Username and email are
		// sent as typed, without the trim used in validation.
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", Const.forgotPasswordUrl);
		params.put("user_name",
				"" + etForgotPasswordUserName.getText().toString());
		params.put("user_email",
				"" + etForgotPasswordEmail.getText().toString());
		params.put("type", "" + userType);

		// Request code 1 must match the check in onTaskCompleted, or the reply is dropped.
		new RequestApiController(
				(Activity) getContext(), params, true, 1,
				"POST");

	}

	/**
	 * An ok status shows the message and finishes the activity. Any other status shows the message
	 * and keeps the screen open for another attempt. A missing status or message throws
	 * JSONException, which is only logged.
	 */
	public void parseJson(JSONObject response) {
		try {
			// if json is not blank
			if (response != null) {
				// the status if from the json if ok or failed
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					Toast.makeText(this,
							"" + response.getString("message"),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this,
							"" + response.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				L.v("Resonse Null");
			}
		} catch (JSONException e) {
			L.v(e.getMessage());
		}

	}

	private Context getContext() {
		return this;
	}

	@Override
	public void onTaskCompleted(String jsonResponce, boolean isInternet,
			int reqForCode) {
		// isInternet is not read. A null or non-JSON reply throws in the JSONObject constructor
		// and a short message is shown, and parseJson's null branch is never reached from
		// here.
		if (1 == reqForCode) {
			try {
				parseJson(new JSONObject(jsonResponce));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this,
						"Could not reach the server. Please try again.",
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}

/*
 * Lets a signed-in user change their password: three fields are checked locally, then the current,
 * new and confirm values are posted with request code 1. The reply comes back as a string in
 * onTaskCompleted, is parsed into JSON and passed to parseJson, which closes the screen on success
 * or shows the server's message on failure.
 */
package com.telvavio.app.ui.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseTabActivity implements View.OnClickListener, OnResponce, AsyncTaskCompleteListener {
	
	private TextView ivChangePwdBtn, tvActionBarTitle;
	private EditText etChangePwdCurr, etChangePwdNew, etChangePwdRetype;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Change Password");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_change_password, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Change Password");
		showBackButton(true);

		prefs = getSharedPreferences("com.telvavio.app", MODE_PRIVATE);

		etChangePwdCurr = (EditText) contents.findViewById(R.id.etChangePwdCurr);
		etChangePwdNew = (EditText) contents.findViewById(R.id.etChangePwdNew);
		etChangePwdRetype = (EditText) contents.findViewById(R.id.etChangePwdRetype);
		ivChangePwdBtn = (TextView) contents.findViewById(R.id.ivChangePwdBtn);
		ivChangePwdBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivChangePwdBtn:
			if (isDataValid()) {
				changePassword();
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onPause() {
		showContent();
		super.onPause();
	}

	// ****************************************************************************
	// #REGION DATA HANDLING
	// ****************************************************************************

	private boolean isDataValid() {
		// Checks run in order and stop at the first failure, which gets an inline error: current
		// not blank, new not blank, new length 6 to 15, confirm not blank, then an exact match.
		// Length and match use the untrimmed text, so "  abc  " passes the blank check and counts
		// 7 characters, while "secret1" against "secret2" fails on the match.
		boolean isvalid = false;
		if (TextUtils.isEmpty(etChangePwdCurr.getText().toString().trim())) {
			etChangePwdCurr.requestFocus();
			etChangePwdCurr.setError("Enter Current Password");
		} else if (TextUtils.isEmpty(etChangePwdNew.getText().toString().trim())) {
			etChangePwdNew.requestFocus();
			etChangePwdNew.setError("Enter New Password");
		} else if (etChangePwdNew.getText().toString().length() < 6 || etChangePwdNew.getText().toString().length() > 15) {
			etChangePwdNew.requestFocus();
			etChangePwdNew.setError("Password should be between 6 to 15 characters long");
		} else if (TextUtils.isEmpty(etChangePwdRetype.getText().toString().trim())) {
			etChangePwdRetype.requestFocus();
			etChangePwdRetype.setError("Enter Confirm Password");
		} else if (!etChangePwdNew.getText().toString().equals(etChangePwdRetype.getText().toString())) {
			// Unlike the other failures, a mismatch sets the error without moving focus.
			etChangePwdRetype.setError("Both passwords do not match");
		} else if (etChangePwdNew.getText().toString().trim().equals(etChangePwdRetype.getText().toString().trim())) {
			isvalid = true;
		}
		return isvalid;
	}

	private void changePassword() {
		// Only the current password is trimmed; new and confirm are sent exactly as they were
		// validated.
		String currPassword = etChangePwdCurr.getText().toString().trim();
		String newPassword = etChangePwdNew.getText().toString();
		String retypePassword = etChangePwdRetype.getText().toString();

		Map<String, String> params = new HashMap<String, String>();
		params.put("url", Const.changePasswordUrl);
		// The user is identified by the inherited userId, sent as vid; request code 1 sends the
		// reply to onTaskCompleted.
		params.put("vid", "" + userId);
		params.put("Current_Password", "" + currPassword);
		params.put("New_Password", newPassword);
		params.put("Confirm_Password", retypePassword);
		new RequestApiController(getContext(), params, true, 1, "POST");

	}

	public void parseJson(JSONObject response) {
		try {
			L.v("response-->" + response);
			if (response != null) {
				// An ok status shows the server message and closes the screen; fail shows it and
				// keeps the form open; any other status, a null response or a missing key is only
				// logged.
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					Toast.makeText(this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
					finish();
				} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
					Toast.makeText(this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
					L.v("Invalid username or password");
				} else {
					L.v("Problem in Response");
				}
			} else {
				L.v("Resonse Null");
			}
		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
		}

	}

	// ****************************************************************************
	// #REGION HELPER METHODS
	// ****************************************************************************

	public ChangePasswordActivity getContext() {
		return this;
	}

	@Override
	public void getOnResponce(JSONObject response, int request) {
		
	}

	@Override
	public void getOnResponceError(int request) {
		
	}

	@Override
	public void onTaskCompleted(String result, boolean isPostExecute, int request) {
		// Only request code 1 is handled; a body that is not JSON shows a format toast instead of
		// reaching parseJson.
		if (request == 1) {
			try {
				parseJson(new JSONObject(result));
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Invalid Json formate", Toast.LENGTH_SHORT).show();
			}
		}
	}

}

/*
 * Runs the store sign-up screen: it collects account, contact and address fields, lets the user
 * pick a country from a dialog and a plan from another activity, checks the fields, then posts
 * them to the create-store endpoint. onCreate binds the views and makes this activity the listener
 * for clicks and for focus on the country field. Choosing a country returns through
 * onFinishSelectCountryDialog, and choosing a plan returns through onActivityResult, which updates
 * the shared selectedPackageId and name. Sign-up runs isDataValid and then createStore.
 * onTaskCompleted handles request code 1 and passes the JSON to parseJson, which opens
 * LoginActivity in a fresh task on an "ok" status.
 */
package com.telvavio.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.ui.fragment.SelectCountryDialog;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;
import com.telvavio.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, focus, country-dialog and network listener, so the view fields
 * below are the state those callbacks share.
 */
public class CreateStoreActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
		SelectCountryDialog.SelectCountryDialogListener, OnResponce, AsyncTaskCompleteListener {
	private EditText etStoreFirstName;
	private EditText etStoreLastName;
	private EditText etStoreCompany;
	private EditText etStoreAddress;
	private EditText etStoreZip;
	private EditText etStoreCountry;
	private EditText etStorePhone;
	private EditText etStoreEmail;
	private EditText etStoreWebsite;
	private EditText etStoreMemberName;
	private EditText etStorePassword;
	private EditText etStorePasswordRetype;
	private TextView tvActionBarTitle;
	private TextView tvSelectedPackageName;
	private TextView tvCustTermsLink;
	private TextView ivSelectPackage;
	private TextView ivSignUp;
	private CheckBox cbStoreTerms;
	/**
	 * Request code for the plan picker; onActivityResult only looks at resultCode and the extras,
	 * never at this value.
	 */
	private static final int SELECT_PACKAGE = 111;
	
	/**
	 * These defaults are shown and sent as plan_id when the user never opens the plan picker.
	 */
	private String selectedPackageId = "6";
	private String selectedPackageName = "Try It Free For 30 Days";

	/**
	 * The layout is inflated into mainView from BaseActivity rather than set with setContentView,
	 * so the action bar and back button stay outside it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Create Store");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_create_store, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);
		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Create Store");
		showBackButton(true);

		etStoreMemberName = (EditText) contents.findViewById(R.id.etStoreMemberName);
		etStorePassword = (EditText) contents.findViewById(R.id.etStorePassword);
		etStorePasswordRetype = (EditText) contents.findViewById(R.id.etStorePasswordRetype);
		etStoreCompany = (EditText) contents.findViewById(R.id.etStoreCompany);
		etStoreFirstName = (EditText) contents.findViewById(R.id.etStoreFirstName);
		etStoreLastName = (EditText) contents.findViewById(R.id.etStoreLastName);
		etStoreAddress = (EditText) contents.findViewById(R.id.etStoreAddress);
		etStoreZip = (EditText) contents.findViewById(R.id.etStoreZip);
		etStoreCountry = (EditText) contents.findViewById(R.id.etStoreCountry);
		// The country field reacts to gaining focus, not to clicks, so tabbing or tapping into it
		// opens the country dialog.
		etStoreCountry.setOnFocusChangeListener(this);
		etStoreEmail = (EditText) contents.findViewById(R.id.etStoreEmail);
		etStorePhone = (EditText) contents.findViewById(R.id.etStorePhone);
		etStoreWebsite = (EditText) contents.findViewById(R.id.etStoreWebsite);
		ivSelectPackage = (TextView) contents.findViewById(R.id.ivSelectPackage);
		cbStoreTerms = (CheckBox) contents.findViewById(R.id.cbStoreTerms);
		ivSignUp = (TextView) contents.findViewById(R.id.ivSignUp);
		tvSelectedPackageName = (TextView) contents.findViewById(R.id.tvSelectedPackageName);
		tvCustTermsLink = (TextView) contents.findViewById(R.id.tvCustTermsLink);
		tvCustTermsLink.setOnClickListener(this);
		// Shows the default plan name before any plan is picked.
		tvSelectedPackageName.setText(selectedPackageName);

		ivSelectPackage.setOnClickListener(this);
		ivSignUp.setOnClickListener(this);

		String termsText = " terms of service.";

		SpannableString content = new SpannableString(termsText);
		// The underline covers the whole text, from index 0 to its length, so it looks like a
		// link; clicks on it are handled in onClick.
		content.setSpan(new UnderlineSpan(), 0, termsText.length(), 0);
		tvCustTermsLink.setText(content);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the country field is handled, and losing focus does nothing.
		switch (v.getId()) {
		case R.id.etStoreCountry:
			if (hasFocus) {
				showSelectCountryDialog();
			}
			break;
		}
	}

	private void showSelectCountryDialog() {
		FragmentManager fm = getSupportFragmentManager();
		SelectCountryDialog selectCountryDialog = new SelectCountryDialog();
		selectCountryDialog.show(fm, "fragment_select_country");
	}

	@Override
	public void onFinishSelectCountryDialog(String country) {
		// Focus is cleared here and moved to the email field. Otherwise the country field would
		// keep focus, and it could not gain focus again to reopen the dialog. Any error shown on
		// the field is also removed.
		etStoreCountry.setText(country);
		etStoreCountry.clearFocus();
		etStoreCountry.setError(null);
		etStoreEmail.requestFocus();

		// Opens the keyboard for the email field, which has just received focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etStoreEmail, InputMethodManager.SHOW_IMPLICIT);

		L.v("Selected Country-->" + country);
	}

	public void onClick(View v) {
		// super.onClick runs after every case, including ids this switch does not match.
		switch (v.getId()) {
		case R.id.ivSelectPackage:
			Intent in = new Intent(this, SelectPackageActivity.class);
			in.putExtra("package", "select");
			startActivityForResult(in, SELECT_PACKAGE);
			break;
		case R.id.tvCustTermsLink:
			startActivity(new Intent(getContext(), TermsOfServiceActivity.class));
			break;
		case R.id.ivSignUp:
			// createStore runs only when every check passes, so the request is never sent with a
			// blank or badly formed field.
			if (isDataValid()) {
				createStore();
			}
			break;
		}
		super.onClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than 0 (RESULT_CANCELED) is read as a pick, but the plan only
		// changes when the extras carry "packageId"; the name comes from "packageName".
		if (resultCode != 0) { 
			if(data.getExtras().containsKey("packageId")) {
				selectedPackageId = data.getStringExtra("packageId");
				selectedPackageName = data.getStringExtra("packageName");
				tvSelectedPackageName.setText(selectedPackageName);
			}
		} 
	}
	
	  /**
	   * Puts the endpoint under the "url" key in the same map as the form fields, all trimmed,
	   * with plan_id from the current selection. The request code 1 passed to RequestApiController
	   * is the one onTaskCompleted checks for.
	   */
	  private void createStore() { 
		  Map<String, String> params = new HashMap<String, String>(); 
		  params.put("url", Const.createStoreUrl);
		  params.put("username", "" + etStoreMemberName .getText().toString().trim());
		  params.put("password", "" + etStorePassword .getText().toString().trim());
		  params.put("company", etStoreCompany .getText().toString().trim());
		  params.put("first_name", etStoreFirstName .getText().toString().trim());
		  params.put("last_name", etStoreLastName .getText().toString().trim());
		  params.put("address", etStoreAddress .getText().toString().trim());
		  params.put("zip", etStoreZip .getText().toString().trim());
		  params.put("country", etStoreCountry .getText().toString().trim());
		  params.put("email", etStoreEmail .getText().toString().trim());
		  params.put("phone", etStorePhone .getText().toString().trim());
		  params.put("website", etStoreWebsite .getText().toString().trim());
		  params.put("plan_id", selectedPackageId);
		  
		  new RequestApiController(getContext(), params, true, 1, "POST");  
		  
	  }
	 
	  
	
	/**
	 * Left empty; only onTaskCompleted acts on the create-store reply.
	 */
	@Override
	public void getOnResponce(JSONObject response, int req) {
		
	}

	@Override
	public void getOnResponceError(int req) {		
	}
	
	@Override
	public void onTaskCompleted(String responce, boolean requestLoading, int req) {
		// Other request codes are ignored. A body that does not parse as JSON shows a long toast,
		// and parseJson is not called.
		if (req == 1) {
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(responce);
				parseJson(jsonObject);
			} catch (JSONException e) { 
				e.printStackTrace();
				Toast.makeText(getContext(), "Unexpected response from server, please check your store status", Toast.LENGTH_LONG).show();
			} 
		}		
	} 
	
	/**
	 * Compares "status" without regard to case. "ok" shows the server message and moves on to
	 * login. "fail" shows the message and stays on this screen. Any other status is only logged. A
	 * missing "status" or "message" key throws JSONException, which is caught and logged, and
	 * nothing is shown to the user.
	 */
	public void parseJson(JSONObject json) {
		 try {
			 
			 if(json != null) {
				 L.v("status-->" + json.getString("status"));
				 if("ok".equalsIgnoreCase(json.getString("status"))) { 
					 Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
					 openNewActivity();
				 } else if("fail".equalsIgnoreCase(json.getString("status"))) {					 
					 Toast.makeText(this, "" + json.getString("message"), Toast.LENGTH_SHORT).show();
					 L.v("Error in Create Store");
				 } else {
					 L.v("Problem in Response");
				 }
			 } else {
				 L.v("Resonse Null");
			 }
		 	
		} catch (JSONException e) {
			L.v("Exception-->" + e.getMessage());
		} 
		
	}
	 
	/**
	 * CLEAR_TASK together with NEW_TASK makes LoginActivity the root of a new task, so Back cannot
	 * return to this form. The "from" extra tells LoginActivity where it was opened from.
	 */
	private void openNewActivity()  {
		Intent intent = new Intent(getContext(), LoginActivity.class);
		intent.putExtra("from", "create_store");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

  
	/**
	 * Checks run in a fixed order and stop at the first failure, which focuses that field and
	 * shows an error or toast. isValid becomes true only when every check passes.
	 */
	public boolean isDataValid() {
		boolean isValid = false;
		// The empty and pattern checks use the trimmed name. The space and length checks use the
		// raw text, so "abc " passes the first two and then fails the space check.
		if(TextUtils.isEmpty(etStoreMemberName.getText().toString().trim())) {
			etStoreMemberName.requestFocus();
			etStoreMemberName.setError("Enter Store Name");
		}else if(!Utils.ps.matcher(etStoreMemberName.getText().toString().trim()).matches()) { 
			etStoreMemberName.requestFocus();
			etStoreMemberName.setError("Store Name should contain only ._- characters");
		}else if(etStoreMemberName.getText().toString().contains(" ")) {
			etStoreMemberName.requestFocus();
			etStoreMemberName.setError("Store Name should not contain any spaces");
		}else if(etStoreMemberName.getText().toString().length() > 25){
			etStoreMemberName.requestFocus();
			etStoreMemberName.setError("Store Name can not be longer than 25 characters");
		} 
		else if(TextUtils.isEmpty(etStorePassword.getText().toString().trim())) {
			etStorePassword.requestFocus();
			etStorePassword.setError("Enter Password");
		}else if(!(etStorePassword.getText().toString().length() >= 6 && etStorePassword.getText().toString().length() <= 15)) {
			etStorePassword.requestFocus();
			etStorePassword.setError("Password should be between 6 to 15 characters long");
		} 
		
		
		else if(TextUtils.isEmpty(etStorePasswordRetype.getText().toString().trim())) {
			etStorePasswordRetype.requestFocus();
			etStorePasswordRetype.setError("Enter Confirm Password");
		}else if(!etStorePassword.getText().toString().trim().equals(etStorePasswordRetype.getText().toString().trim())) {
			etStorePasswordRetype.requestFocus();
			etStorePasswordRetype.setError("Both passwords do not match");
		}else if(etStorePassword.getText().toString().contains(" ")) {
			etStorePassword.requestFocus();
			etStorePassword.setError("Password should not contain any spaces");
		}else if(TextUtils.isEmpty(etStoreCompany.getText().toString().trim())) {
			etStoreCompany.requestFocus();
			etStoreCompany.setError("Enter Company Name");
		}else if(TextUtils.isEmpty(etStoreFirstName.getText().toString().trim())) {
			etStoreFirstName.requestFocus();
			etStoreFirstName.setError("Enter First Name");
		}else if(TextUtils.isEmpty(etStoreLastName.getText().toString().trim())) {
			etStoreLastName.requestFocus();
			etStoreLastName.setError("Enter Last Name");
		}else if(TextUtils.isEmpty(etStoreAddress.getText().toString().trim())) {
			etStoreAddress.requestFocus();
			etStoreAddress.setError("Enter Address");
		}else if(TextUtils.isEmpty(etStoreZip.getText().toString().trim())) {
			etStoreZip.requestFocus();
			etStoreZip.setError("Enter Zip Code");
		}else if(!Utils.isValidZipCode(etStoreZip.getText().toString().trim())) {
			etStoreZip.requestFocus();
			etStoreZip.setError("Enter Valid Zip Code");
		}else if(TextUtils.isEmpty(etStoreCountry.getText().toString().trim())) {
			// The country field is filled only from the dialog, so the error appears as a toast
			// rather than on the field. Focusing it also opens the dialog through onFocusChange.
			etStoreCountry.requestFocus();
			Toast.makeText(getContext(), "Select Country", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(etStoreEmail.getText().toString().trim())) {
			etStoreEmail.requestFocus();
			etStoreEmail.setError("Enter Email Id");
		}else if(!Utils.isValidEmail(etStoreEmail.getText().toString().trim())) {
			etStoreEmail.requestFocus();
			etStoreEmail.setError("Enter Valid Email Id");
		}else if(TextUtils.isEmpty(etStorePhone.getText().toString().trim())) {
			etStorePhone.requestFocus();
			etStorePhone.setError("Enter Phone Number");
		}else if(!Utils.isValidPhone(etStorePhone.getText().toString().trim())) {
			etStorePhone.requestFocus();
			etStorePhone.setError("Enter Valid Phone Number");
		}else if(TextUtils.isEmpty(etStoreWebsite.getText().toString().trim())) {
			etStoreWebsite.requestFocus();
			etStoreWebsite.setError("Enter Store Website");
		}else if(!Utils.isValidWebsite(etStoreWebsite.getText().toString().trim())) {
			etStoreWebsite.requestFocus();
			etStoreWebsite.setError("Enter Valid Website Url");
		}else if(!cbStoreTerms.isChecked()) {
			// The terms box is the last check, so it is reported only after every text field is
			// valid.
			cbStoreTerms.requestFocus();
			Toast.makeText(getContext(), "Please agreee to terms & conditions", Toast.LENGTH_LONG).show();
		} else if(cbStoreTerms.isChecked()) {
			
			isValid = true;
		}
		return isValid;
	}


	@Override
	protected void onPause() {
		// Calls BaseActivity's showContent each time the screen pauses, before the superclass
		// handles the pause.
		showContent();
		super.onPause();
	}
	 
	/**
	 * Returns this activity, so every toast, intent and request in this class uses it as its
	 * Context.
	 */
	private CreateStoreActivity getContext() {
		return this;
	}


}

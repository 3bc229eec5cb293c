/*
 * Runs a customer sign-up form. bindViews finds the fields and wires three clickable views:
 * country, state and sign-up. The country and state views open picker dialogs whose callbacks
 * write the choice back into those views. Sign-up runs isDataValid and then createNewAccount,
 * which posts the trimmed fields with request code 1. onTaskCompleted parses the reply, and
 * parseJson then either opens LoginActivity in a fresh task on status "ok" or shows the server's
 * message. Country and state must be picked first, because isDataValid requires their text to be
 * non-empty.
 */
package com.telvavio.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.ui.fragment.SelectCountryDialog;
import com.telvavio.app.ui.fragment.SelectStateDialog;
import com.telvavio.app.ui.fragment.SelectVendorDialog;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;
import com.telvavio.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCustomerActivity extends BaseActivity implements View.OnClickListener,
		SelectCountryDialog.SelectCountryDialogListener, SelectStateDialog.SelectStateDialogListener,
		SelectVendorDialog.SelectVendorDialogListener, OnResponce, AsyncTaskCompleteListener {
	
	private TextView tvActionBarTitle, ivCustSignUp, tvCustCountry, tvCustState;
	private EditText etCustUserName, etCustPassword, etCustPasswordRetype, etCustFirstName, etCustLastName,
					 etCustComapny, etCustVatNo, etCustAddr1, etCustAddr2, etCustCity, etCustZip, etCustPhone,
					 etCustEmail;
	/**
	 * Both fields are set by onFinishSelectVendorDialog.
	 */
	private String selectedVendorId, selectedVendorUsername;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState, "Create Customer");
		
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_create_customer, null);
		
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The layout is added to the inherited mainView at full width and height before any view
		// lookups.
		mainView.addView(contents, accParams);
			
		tvActionBarTitle = (TextView)findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Create Customer");
		
		showBackButton(true);
		
		// bindViews must run after contents is attached, because it uses the activity's
		// findViewById, which only finds views already in the window.
		bindViews();
	}

	private void bindViews() {
		etCustUserName = (EditText) findViewById(R.id.etCustUserName);
		etCustPassword = (EditText) findViewById(R.id.etCustPassword);
		etCustPasswordRetype=(EditText) findViewById (R.id.etCustPasswordRetype);
		etCustFirstName = (EditText) findViewById(R.id.etCustFirstName);
		etCustLastName = (EditText) findViewById(R.id.etCustLastName);
		tvCustCountry = (TextView) findViewById(R.id.tvCustCountry);
		tvCustState = (TextView) findViewById(R.id.tvCustState);
		etCustComapny = (EditText) findViewById(R.id.etCustComapny);
		etCustVatNo = (EditText) findViewById(R.id.etCustVatNo);
		etCustAddr1 = (EditText)findViewById(R.id.etCustAddr1);
		etCustAddr2 = (EditText)findViewById(R.id.etCustAddr2);
		etCustCity = (EditText)findViewById(R.id.etCustCity);
		etCustZip = (EditText)findViewById(R.id.etCustZip);
		etCustPhone = (EditText)findViewById(R.id.etCustPhone);
		etCustEmail=(EditText)findViewById(R.id.etCustEmail);
		ivCustSignUp = (TextView)findViewById(R.id.ivCustSignUp);
		
		// Only these three views use this activity as their click listener, and onClick tells them
		// apart by id.
		tvCustCountry.setOnClickListener(this);
		tvCustState.setOnClickListener(this);
		ivCustSignUp.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tvCustCountry:
			showSelectCountryDialog();
			break;
			
		case R.id.tvCustState:
			showSelectStateDialog();
			break;
		
		case R.id.ivCustSignUp:
			if (isDataValid()) {
				createNewAccount();
			}
			break;
		}
		
		// super.onClick runs for every click, after the matching case above.
		super.onClick(v);
	}
	
	/**
	 * Every value is trimmed, including Password, so a password typed with surrounding spaces is
	 * sent without them. Country and state are the texts the picker callbacks wrote into their
	 * views. The request code 1 matches the case handled in onTaskCompleted.
	 */
	private void createNewAccount() {
		
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", Const.createCustomerUrl);
		params.put("action", "register");
		params.put("username_vendor", "");
		params.put("UserName", etCustUserName.getText().toString().trim());
		params.put("Password", etCustPassword.getText().toString().trim());
		params.put("FirstName", etCustFirstName.getText().toString().trim());
		params.put("LastName", etCustLastName.getText().toString().trim());
		params.put("Country", tvCustCountry.getText().toString().trim());
		params.put("State", tvCustState.getText().toString().trim());
		params.put("company", etCustComapny.getText().toString().trim());
		params.put("vat_number", etCustVatNo.getText().toString().trim());
		params.put("Address1", etCustAddr1.getText().toString().trim());
		params.put("Address2", etCustAddr2.getText().toString().trim());
		params.put("City", etCustCity.getText().toString().trim());
		params.put("ZIP", etCustZip.getText().toString().trim());
		params.put("Phone", etCustPhone.getText().toString().trim());
		params.put("Email", etCustEmail.getText().toString().trim());
		new RequestApiController(getContext(), params, true, 1, "POST");
	}
	
	
	public void parseJson(JSONObject response) {

		try {

			if (response != null) {
				// getString throws JSONException when "status" or "message" is missing. The catch
				// below only logs it, so in that case the user sees nothing.
				L.v("status-->" + response.getString("status"));

				// A status of "ok" in any letter case shows the message as a toast and then leaves
				// for the login screen; "fail" shows the message and keeps the form open.
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					
					Toast.makeText(this , ""+response.getString("message"), Toast.LENGTH_SHORT).show();
					openNewActivity();
					
				} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
					Toast.makeText(this , ""+response.getString("message"), Toast.LENGTH_SHORT).show();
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
	
	private void openNewActivity() 
	{
		// FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK makes LoginActivity the
		// root of a new task, clearing this screen and everything under it. The extra "from"
		// carries "create_customer" to the next screen.
		Intent intent = new Intent(getContext(),
				LoginActivity.class);
		
		intent.putExtra("from", "create_customer");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);					
		startActivity(intent);
		finish();
	}

	/**
	 * All three pickers are shown under the same fragment tag, "fragment_select_country".
	 */
	private void showSelectVendorDialog() {
		
		FragmentManager fm = getSupportFragmentManager();
		SelectVendorDialog selectVendorDialog = new SelectVendorDialog();
        selectVendorDialog.show(fm, "fragment_select_country");
	}
	
	@Override
	public void onFinishSelectVendorDialog(String id, String name) {
		L.v("Selected Vendor id-->" + id);
		L.v("Selected Vendor name-->" + name);
		selectedVendorId = id;
		selectedVendorUsername = name;
	}
	
	private void showSelectCountryDialog() {
		
		FragmentManager fm = getSupportFragmentManager();
		SelectCountryDialog selectCountryDialog = new SelectCountryDialog();
        selectCountryDialog.show(fm, "fragment_select_country");
	}
	
	@Override
	public void onFinishSelectCountryDialog(String country) {
		// Picking a country clears any error earlier set on this view.
		tvCustCountry.setText(country);
		tvCustCountry.setError(null);
		L.v("Selected Country-->" + country);
	}
	
	private void showSelectStateDialog() {
		
		FragmentManager fm = getSupportFragmentManager();
		SelectStateDialog selectStateDialog = new SelectStateDialog();
		selectStateDialog.show(fm, "fragment_select_country");
	}
	
	@Override
	public void onFinishSelectStateDialog(String state) {
		// Picking a state writes it into the view that isDataValid and createNewAccount read, and
		// clears that view's error.
		tvCustState.setText(state);
		tvCustState.setError(null);
		L.v("Selected State-->" + state);
	}
	
	 public boolean isDataValid() {
		boolean valid = false;
			// Checks run in form order and stop at the first failure, focusing that field. The
			// Utils.ps pattern is tried before the emptiness check, so an empty username is first
			// judged by that pattern and gets its message if the pattern rejects it.
			if (!Utils.ps.matcher(etCustUserName.getText().toString().trim()).matches()) {
				etCustUserName.requestFocus();
				etCustUserName.setError("Customer Name should contain only ._- characters");
			} 
			else if (TextUtils.isEmpty(etCustUserName.getText().toString().trim())) {
				etCustUserName.requestFocus();
				etCustUserName.setError("Enter Username");
			} else if (TextUtils.isEmpty(etCustPassword.getText().toString().trim())) {
				etCustPassword.requestFocus();
				etCustPassword.setError("Enter Password");
			} 
			else if (etCustPassword.getText().toString().length()<6 || etCustPassword.getText().toString().length()>15) {
				etCustPassword.requestFocus();
				etCustPassword.setError("Password should be between 6 to 15 characters long");
			} else if (TextUtils.isEmpty(etCustPasswordRetype.getText().toString().trim())) {
				etCustPasswordRetype.requestFocus();
				etCustPasswordRetype.setError("Enter Confirm Password");
			} else if (!etCustPassword.getText().toString().trim().equals(etCustPasswordRetype.getText().toString().trim())) {
				etCustPasswordRetype.requestFocus();
				etCustPasswordRetype.setError("Both passwords do not match");
			} else if (TextUtils.isEmpty(etCustFirstName.getText().toString().trim())) {
				etCustFirstName.requestFocus();
				etCustFirstName.setError("Enter First Name");
			} else if (TextUtils.isEmpty(etCustLastName.getText().toString().trim())) {
				etCustLastName.requestFocus();
				etCustLastName.setError("Enter Last Name");
			} else if (TextUtils.isEmpty(tvCustCountry.getText().toString().trim())) {
				// Country and state failures are reported with a toast rather than setError,
				// because their values come only from the picker dialogs.
				tvCustCountry.requestFocus();
				Toast.makeText(getContext(), "Select Country", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(tvCustState.getText().toString().trim())) {
				tvCustState.requestFocus();
				Toast.makeText(getContext(), "Select State", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(etCustAddr1.getText().toString().trim())) {
				etCustAddr1.requestFocus();
				etCustAddr1.setError("Enter Address 1");
			} else if (TextUtils.isEmpty(etCustCity.getText().toString().trim())) {
				etCustCity.requestFocus();
				etCustCity.setError("Enter City");
			} else if (TextUtils.isEmpty(etCustZip.getText().toString().trim())) {
				etCustZip.requestFocus();
				etCustZip.setError("Enter Zip Code");
			} else if(!Utils.isValidZipCode(etCustZip.getText().toString().trim())) {
				etCustZip.requestFocus();
				etCustZip.setError("Enter Valid Zip Code");
			}else if (TextUtils.isEmpty(etCustPhone.getText().toString().trim())) {
				etCustPhone.requestFocus();
				etCustPhone.setError("Enter Phone");
			} else if (!Utils.isValidPhone(etCustPhone.getText().toString().trim())) {
				etCustPhone.requestFocus();
				etCustPhone.setError("Enter Valid Phone Number");
			} else if (TextUtils.isEmpty(etCustEmail.getText().toString().trim())) {
				etCustEmail.requestFocus();
				etCustEmail.setError("Enter Email Id");
			} else if(!Utils.isValidEmail(etCustEmail.getText().toString().trim())) {
				etCustEmail.requestFocus();
			    etCustEmail.setError("Enter Valid Email Id");
			} else if (!TextUtils.isEmpty(etCustEmail.getText().toString().trim())) {
				valid = true;
			}
			
		
		return valid;
	}
	/**
	 * Returns this activity with its own type, which is what RequestApiController and the toasts
	 * receive.
	 */
	private CreateCustomerActivity getContext() {	
		return this;
	}

	@Override
	public void getOnResponce(JSONObject jsonObject, int jobid) {
	}

	@Override
	public void getOnResponceError(int jobid) {
	}

	/**
	 * Text that does not parse as JSON is printed and a short error message is shown, leaving the
	 * form open.
	 */
	@Override
	public void onTaskCompleted(String responce, boolean t, int req) {
		
		 // Only request code 1 is handled, and replies with any other code are ignored.
		 switch (req) {
			case 1:
				try {
				     // A reply that parses is handed to parseJson, which decides between the login
				     // screen and the error message.
				     JSONObject response = new JSONObject(responce);
					
					parseJson(response);
				} catch (JSONException e) {
			
					e.printStackTrace();
					Toast.makeText(getContext(), "Unable to create account. Please try again.", Toast.LENGTH_SHORT).show();
				}
				break;
				
		}
	}
}

/*
 * Shows the logged-in user's customer profile in editable fields and sends edits back to the
 * server. On create it inflates the layout into BaseActivity's mainView, binds the fields,
 * requests the profile with request code 1 and enables editing. A reply delivered to getOnResponce
 * with that code goes to parseJson(JSONObject), which fills the fields through updateUi. The
 * country and state fields open picker dialogs when they gain focus, and the pickers write their
 * choice back through the listener callbacks. Tapping the edit button runs isDataValid; if it
 * passes, editProfileTask posts the fields on a background thread and passes the reply to
 * parseJson(String).
 */
package com.telvavio.app.ui.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.api.CustomMultiPartEntity;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.CustomerProfile;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.ui.fragment.SelectCountryDialog;
import com.telvavio.app.ui.fragment.SelectCountryDialog.SelectCountryDialogListener;
import com.telvavio.app.ui.fragment.SelectStateDialog;
import com.telvavio.app.ui.fragment.SelectStateDialog.SelectStateDialogListener;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;
import com.telvavio.app.utils.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class is used to View and edit User Profile
 * 
 */
@SuppressLint("InflateParams")
public class CustomerProfileActivity extends BaseActivity implements
		OnClickListener, SelectCountryDialogListener,
		SelectStateDialogListener, OnFocusChangeListener, OnResponce {

	/**
	 * Set in the task's onPreExecute and dismissed and cleared in its onPostExecute, so it is
	 * non-null only while an update request is running.
	 */
	protected ProgressDialog pDialog;
	/**
	 * ivCustomerProfileEditBtn is a TextView used as the submit control; its clicks reach onClick.
	 */
	private TextView tvActionBarTitle, ivCustomerProfileEditBtn;
	private TextView tvCustomerProfileUsername;

	private EditText etCustomerProfileFirstName, etCustomerProfileLastName;
	private EditText etCustomerProfileCompany, etCustomerProfileEmail;
	private EditText etCustomerProfilePhone, etCustomerProfileAddress;
	private EditText etCustomerProfileAddress2, etCustomerProfileCity;
	private EditText etCustomerProfileState, etCustomerProfileVatNumber;
	private EditText etCustomerProfileCountry, etCustomerProfileZip;
	/**
	 * Root of the inflated profile layout; bindViews looks up every field inside it.
	 */
	private View contents;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Uses BaseActivity's two-argument onCreate, which also receives the screen title.
		super.onCreate(savedInstanceState, "Customer Profile");
		inflater = LayoutInflater.from(this);
		// Inflated with a null parent, so the layout's own root size is not applied; accParams
		// below makes it fill mainView instead.
		contents = inflater.inflate(R.layout.activity_customer_profile, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);// MATCH_PARENT
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Customer Profile");
		showBackButton(true);

		// Must run before fetchData and enableEditing, because enableEditing uses the field
		// references directly and updateUi later writes into them.
		bindViews();

		fetchData();
		enableEditing(true);
	}

	/**
	 * Builds the profile URL by inserting username into the Const.customerProfielUrl format and
	 * starts the request.
	 */
	public void fetchData() {
		// request the profile of the logged-in user
		String requestString = String.format(Const.customerProfielUrl,
				username);
		// The request object is not kept. Request code 1 is the value getOnResponce checks before
		// calling parseJson, so the two must stay in step.
		new RequestCall(getContext(), requestString, 1,
				true);

	}

	/**
	 * Looks up each view inside contents rather than the whole window. It then wires the country
	 * and state fields to onFocusChange and the edit button to onClick.
	 */
	private void bindViews() {

		tvCustomerProfileUsername = (TextView) contents
				.findViewById(R.id.tvCustomerProfileUsername);
		etCustomerProfileFirstName = (EditText) contents
				.findViewById(R.id.etCustomerProfileFirstName);
		etCustomerProfileLastName = (EditText) contents
				.findViewById(R.id.etCustomerProfileLastName);
		etCustomerProfileCompany = (EditText) contents
				.findViewById(R.id.etCustomerProfileCompany);
		etCustomerProfileEmail = (EditText) contents
				.findViewById(R.id.etCustomerProfileEmail);
		etCustomerProfilePhone = (EditText) contents
				.findViewById(R.id.etCustomerProfilePhone);
		etCustomerProfileAddress = (EditText) contents
				.findViewById(R.id.etCustomerProfileAddress);
		etCustomerProfileAddress2 = (EditText) contents
				.findViewById(R.id.etCustomerProfileAddress2);
		etCustomerProfileCity = (EditText) contents
				.findViewById(R.id.etCustomerProfileCity);
		etCustomerProfileState = (EditText) contents
				.findViewById(R.id.etCustomerProfileState);
		etCustomerProfileCountry = (EditText) contents
				.findViewById(R.id.etCustomerProfileCountry);
		etCustomerProfileZip = (EditText) contents
				.findViewById(R.id.etCustomerProfileZip);
		etCustomerProfileVatNumber = (EditText) contents
				.findViewById(R.id.etCustomerProfileVatNumber);
		ivCustomerProfileEditBtn = (TextView) contents
				.findViewById(R.id.ivCustomerProfileEditBtn);

		etCustomerProfileCountry.setOnFocusChangeListener(this);
		etCustomerProfileState.setOnFocusChangeListener(this);
		ivCustomerProfileEditBtn.setOnClickListener(this);
	}

	/**
	 * Handles the profile reply. Only the first entry of the Customer array is read. A missing
	 * key, a missing status or an empty array throws JSONException, which is only logged, so the
	 * fields keep their current text. A fail status shows the server's message, and any other
	 * status is only logged.
	 */
	public void parseJson(JSONObject response) {
		try {
			// if json is not blank
			if (response != null) {
				// the status if from the json if ok or failed
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					// getting Customer array
					JSONArray jArrVendorDetails = response
							.getJSONArray("Customer");
					JSONObject jObjVendor = jArrVendorDetails.getJSONObject(0);

					// object of CustomerProfile Model to add data at its
					// specific position
					CustomerProfile customerProfile = new CustomerProfile();

					// Each getString call requires its key. The keys are case-sensitive and mixed
					// in style (UserName, ZIP, vat_number, company), so they must match the
					// server's names exactly.
					customerProfile.setId(jObjVendor
							.getString("id"));
					customerProfile.setUsername(jObjVendor
							.getString("UserName"));
					customerProfile.setFirstName(jObjVendor
							.getString("FirstName"));
					customerProfile.setLastName(jObjVendor
							.getString("LastName"));
					customerProfile.setCountry(jObjVendor
							.getString("Country"));
					customerProfile.setAddress1(jObjVendor
							.getString("Address1"));
					customerProfile.setCity(jObjVendor
							.getString("City"));
					customerProfile.setZip(jObjVendor
							.getString("ZIP"));
					customerProfile.setAddress2(jObjVendor
							.getString("Address2"));
					customerProfile.setEmail(jObjVendor
							.getString("Email"));
					customerProfile.setPhone(jObjVendor
							.getString("Phone"));
					customerProfile.setFax(jObjVendor
							.getString("Fax"));
					customerProfile.setState(jObjVendor
							.getString("State"));
					// Fax and newsletter are stored on the model but are not shown in any field.
					customerProfile.setNewsLetter(jObjVendor
							.getString("newsletter"));
					customerProfile.setVatNumber(jObjVendor
							.getString("vat_number"));
					customerProfile.setCompany(jObjVendor
							.getString("company"));
					updateUi(customerProfile);
				} else if ("fail".equalsIgnoreCase(response
						.getString("status"))) {
					Toast.makeText(this,
							"" + response.getString("message"),
							Toast.LENGTH_SHORT).show();
					L.v("Error in User Profile");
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

	// update ui with data retrived from json
	private void updateUi(CustomerProfile customerProfile) {
		// The username goes into a read-only label, prefixed by the profile_username string
		// resource and a space.
		tvCustomerProfileUsername.setText(getString(R.string.profile_username)
				+ " " + customerProfile.getUsername());
		// Prefixing with an empty string turns each getter result into text; a null value would
		// appear as the word null.
		etCustomerProfileFirstName
				.setText("" + customerProfile.getFirstName());
		etCustomerProfileLastName.setText("" + customerProfile.getLastName());
		etCustomerProfileCompany.setText("" + customerProfile.getCompany());
		etCustomerProfileEmail.setText("" + customerProfile.getEmail());
		etCustomerProfilePhone.setText("" + customerProfile.getPhone());
		etCustomerProfileAddress.setText("" + customerProfile.getAddress1());
		etCustomerProfileAddress2.setText("" + customerProfile.getAddress2());
		etCustomerProfileCity.setText("" + customerProfile.getCity());
		etCustomerProfileState.setText("" + customerProfile.getState());
		etCustomerProfileCountry.setText("" + customerProfile.getCountry());
		etCustomerProfileZip.setText("" + customerProfile.getZip());
		etCustomerProfileVatNumber.setText("" + customerProfile.getVatNumber());

	}

	/**
	 * Dialogs open only when a field gains focus, not when it loses it. After picking a state,
	 * that field keeps focus, so the state dialog does not reopen until focus leaves the field and
	 * comes back.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.etCustomerProfileState:
			if (hasFocus)
				showSelectStateDialog();
			break;
		case R.id.etCustomerProfileCountry:
			if (hasFocus)
				showSelectCountryDialog();
			break;
		default:
			break;

		}
	}

	/**
	 * The edit button submits only when validation passes. Every click, this one included, is then
	 * passed on to BaseActivity's onClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivCustomerProfileEditBtn:
			if (isDataValid()) {
				editProfileTask();
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	// alert for showing State Selection
	private void showSelectStateDialog() {
		FragmentManager fm = getSupportFragmentManager();
		SelectStateDialog selectStateDialog = new SelectStateDialog();
		// The state dialog is shown under the same fragment tag as the country dialog.
		selectStateDialog.show(fm, "fragment_select_country");
	}

	@Override
	public void onFinishSelectStateDialog(String state) {
		etCustomerProfileState.setText(state);
		// Clears any error marker left on the state field.
		etCustomerProfileState.setError(null);
		L.v("Selected State-->" + state);
	}

	// alert for showing country selection
	private void showSelectCountryDialog() {
		FragmentManager fm = getSupportFragmentManager();
		SelectCountryDialog selectCountryDialog = new SelectCountryDialog();
		selectCountryDialog.show(fm, "fragment_select_country");
	}

	/**
	 * After setting the country, focus moves to the ZIP field. This stops the country field from
	 * keeping focus, and the soft keyboard is requested so entry can continue there.
	 */
	@Override
	public void onFinishSelectCountryDialog(String country) {
		etCustomerProfileCountry.setText(country);
		etCustomerProfileCountry.clearFocus();
		etCustomerProfileZip.requestFocus();
		// Puts the cursor after any existing ZIP text, so typing appends rather than inserts at
		// the start.
		etCustomerProfileZip.setSelection(etCustomerProfileZip.getText()
				.length());
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etCustomerProfileZip, InputMethodManager.SHOW_IMPLICIT);
		L.v("Selected Country " + country);
	}

	// a method to enable data editing
	private void enableEditing(boolean isEdit) {
		etCustomerProfileFirstName.setEnabled(isEdit);
		etCustomerProfileLastName.setEnabled(isEdit);
		etCustomerProfileCompany.setEnabled(isEdit);
		etCustomerProfilePhone.setEnabled(isEdit);
		etCustomerProfileAddress.setEnabled(isEdit);
		etCustomerProfileAddress2.setEnabled(isEdit);
		etCustomerProfileCity.setEnabled(isEdit);
		etCustomerProfileState.setEnabled(isEdit);
		etCustomerProfileCountry.setEnabled(isEdit);
		etCustomerProfileZip.setEnabled(isEdit);
		etCustomerProfileVatNumber.setEnabled(isEdit);
	}

	// validation
	private boolean isDataValid() {
		boolean valid = false;
		// validations for empty values
		if (TextUtils.isEmpty(etCustomerProfileFirstName.getText().toString()
				.trim())) {
			etCustomerProfileFirstName.requestFocus();
			etCustomerProfileFirstName.setError("Enter First Name");
		} else if (TextUtils.isEmpty(etCustomerProfileLastName.getText()
				.toString().trim())) {
			etCustomerProfileLastName.requestFocus();
			etCustomerProfileLastName.setError("Enter Last Name");
		} else if (TextUtils.isEmpty(etCustomerProfileEmail.getText()
				.toString().trim())) {
			etCustomerProfileEmail.requestFocus();
			etCustomerProfileEmail.setError("Enter Email Id");
		} else if (!Utils.isValidEmail(etCustomerProfileEmail.getText()
				.toString().trim())) {
			etCustomerProfileEmail.requestFocus();
			etCustomerProfileEmail.setError("Enter Valid Email Id");
		} else if (TextUtils.isEmpty(etCustomerProfileCompany.getText()
				.toString().trim())) {
			etCustomerProfileCompany.requestFocus();
			etCustomerProfileCompany.setError("Enter Comapny Name");
		} else if (TextUtils.isEmpty(etCustomerProfilePhone.getText()
				.toString().trim())) {
			etCustomerProfilePhone.requestFocus();
			etCustomerProfilePhone.setError("Enter Phone Number");
		} else if (!Utils.isValidPhone(etCustomerProfilePhone.getText()
				.toString().trim())) {
			etCustomerProfilePhone.requestFocus();
			etCustomerProfilePhone.setError("Enter Valid Phone Number");
		} 
		else if (TextUtils.isEmpty(etCustomerProfileAddress.getText()
						.toString().trim())) {
			etCustomerProfileAddress.requestFocus();
			etCustomerProfileAddress.setError("Enter Address");
		} 
		else if (TextUtils.isEmpty(etCustomerProfileCountry.getText()
				.toString().trim())) {
				// Focusing the country field fires onFocusChange, which opens the country dialog
				// if the field did not already have focus. A Toast is used here instead of a field
				// error.
				etCustomerProfileCountry.requestFocus();
				Toast.makeText(getContext(), "Select Country",Toast.LENGTH_LONG).show();
		} 
		else if (!TextUtils.isEmpty(etCustomerProfileFirstName.getText()
				.toString().trim()))
			valid = true;
		return valid;
	}

	// edit profile
	private void editProfileTask() {
		L.v("editProfileTask called");
		// The progress dialog is shown and dismissed on the UI thread in onPreExecute and
		// onPostExecute, while doInBackground does the network work.
		AsyncTask<HttpResponse, Integer, String> editProfile = new AsyncTask<HttpResponse, Integer, String>() {
			@Override
			protected void onPreExecute() {
				pDialog = ProgressDialog.show(CustomerProfileActivity.this, "",
						"Loading...");
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(HttpResponse... params) {
				// A new client is created for every submission and shut down in the finally block,
				// so no connection outlives the call.
				HttpClient httpClient = new DefaultHttpClient();

				HttpContext httpContext = new BasicHttpContext();

				HttpPost httpPost = new HttpPost(Const.customerProfielEditUrl);
				String serverResponse = "";
				try {

					CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
							new CustomMultiPartEntity.ProgressListener() {

								@Override
								public void transferred(long num) {
								}
							});
					// Parts are sent as form fields with action set to update. The key spelling
					// and case (such as lowercase phone) must match what the edit endpoint
					// expects.
					multipartContent.addPart("action", new StringBody("update"));
					// username is the value held by BaseActivity, not the read-only label shown on
					// screen.
					multipartContent.addPart("UserName",
							new StringBody(username));
					multipartContent.addPart("FirstName",
							new StringBody(etCustomerProfileFirstName
									.getText().toString().trim()));
					multipartContent.addPart("LastName",
							new StringBody(etCustomerProfileLastName.getText()
									.toString().trim()));
					multipartContent.addPart("Country",
							new StringBody(etCustomerProfileCountry.getText()
									.toString().trim()));
					multipartContent.addPart("Address1",
							new StringBody(etCustomerProfileAddress.getText()
									.toString().trim()));
					multipartContent.addPart("City",
							new StringBody(etCustomerProfileCity.getText()
									.toString().trim()));
					multipartContent.addPart("ZIP",
							new StringBody(etCustomerProfileZip.getText()
									.toString().trim()));
					multipartContent.addPart("Address2",
							new StringBody(etCustomerProfileAddress2.getText()
									.toString().trim()));
					multipartContent.addPart("Email",
							new StringBody(etCustomerProfileEmail.getText()
									.toString().trim()));
					multipartContent.addPart("phone", new StringBody(
							etCustomerProfilePhone.getText().toString().trim()));
					// FAX NOT EDITED FROM APP
					multipartContent.addPart("State",
							new StringBody(etCustomerProfileState.getText()
									.toString().trim()));
					// NL NOT EDITED FROM APP
					multipartContent.addPart("vat_number",
							new StringBody(etCustomerProfileVatNumber.getText()
									.toString().trim()));
					multipartContent.addPart("company",
							new StringBody(etCustomerProfileCompany.getText()
									.toString().trim()));

					httpPost.setEntity(multipartContent);

					// Blocks this background thread until the server replies or the call throws.
					HttpResponse response = httpClient.execute(httpPost,
							httpContext);

					serverResponse = EntityUtils.toString(response.getEntity());
					L.v("serverResponse-->" + serverResponse);

				} catch (Exception e) {
					e.printStackTrace();
					// This plain-text fallback is not JSON. parseJson(String) will therefore throw
					// JSONException on it and show the no_json_failed_to_convert_msg toast.
					serverResponse = "Sorry internal problem";
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				return serverResponse;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (pDialog != null) {
					pDialog.dismiss();
				}
				pDialog = null;
				parseJson(result);
				super.onPostExecute(result);
			}
		};
		// Runs on AsyncTask's default executor with no parameters; the field values are read
		// inside doInBackground.
		editProfile.execute();
	}

	/**
	 * Handles the update reply. It is separate from parseJson(JSONObject) and is chosen by the
	 * String parameter type. An ok status shows the server's message and returns RESULT_OK through
	 * goBack. A fail status shows the message and keeps the screen open. A reply without status,
	 * or an ok reply without message, ends in the catch block's toast.
	 */
	public void parseJson(String response) {
		try {
			// if json is not blank
			if (response != null) {
				JSONObject json = new JSONObject(response);
				// the status if from the json if ok or failed
				if ("ok".equalsIgnoreCase(json.getString("status"))) {
					L.e("status ok-->" + json.getString("message"));
					Toast.makeText(getContext(),
							"" + json.getString("message"),
							Toast.LENGTH_SHORT).show();
					goBack();
				} else if ("fail".equalsIgnoreCase(json
						.getString("status"))) {
					Toast.makeText(getContext(),
							"" + json.getString("message"),
							Toast.LENGTH_SHORT).show();
					L.e("Error msg-->" + json.getString("message"));
				} else {
					L.e("Problem in Response");
				}
			} else {
				L.e("Resonse Null");
			}
		} catch (JSONException e) {
			Toast.makeText(getContext(),
					getString(R.string.no_json_failed_to_convert_msg),
					Toast.LENGTH_SHORT).show();
			L.v("JSONException-->" + e.getMessage());
		}

	}

	@Override
	protected void onPause() {
		// Calls BaseActivity's showContent before the standard pause handling.
		showContent();
		super.onPause();
	}

	// a function to return from the activity which calls this activity
	// with the requested resultCode
	protected void goBack() {
		// The result Intent carries no extras; the caller only receives RESULT_OK.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns the activity itself for calls that need a Context.
	 */
	private Context getContext() {
		return this;
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		if (req == 1)
			parseJson(response);
	}

	@Override
	public void getOnResponceError(int req) {
		
	}
}

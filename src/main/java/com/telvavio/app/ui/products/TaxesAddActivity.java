/*
 * Collects a new tax entry (region, category, tax rate and description) and posts it to the server
 * for the user id received from the calling screen. Tapping the region or category field opens a
 * picker dialog. Its callback fills the field, and the category callback also stores the chosen
 * category id. The post button runs isDataValid, and only when that returns true does
 * addShippingTax send a POST with request code 1. onTaskCompleted passes the reply to parseJson,
 * which closes the screen with RESULT_OK on an "ok" status so that the list screen reloads.
 */
package com.telvavio.app.ui.products;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.ui.fragment.SelectCategoryDialog;
import com.telvavio.app.ui.fragment.SelectCountryDialog;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the String.format call in addShippingTax, which formats with the
 * device's default locale.
 */
@SuppressLint("DefaultLocale")
public class TaxesAddActivity extends BaseTabActivity implements View.OnClickListener,
																SelectCountryDialog.SelectCountryDialogListener,
																SelectCategoryDialog.SelectCategoryDialogListener,
																OnResponce, AsyncTaskCompleteListener{

	private TextView tvActionBarTitle;

	private TextView etProductShippingTaxAddRegion;
	private TextView etProductShippingTaxAddCategory;
	private EditText etProductShippingTaxAddDescription;
	private EditText etProductShippingTaxAddTax;
	private TextView ivProductShippingTaxAddPostBtn;
	private TextView ivProductShippingTaxAddCancelBtn;
	
	private String userId;
	/**
	 * Set only by the category dialog callback, at the same time as the category field's text.
	 */
	private String selectedCatId;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Add Taxes");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_product_shipping_tax_add,null);
		RelativeLayout.LayoutParams  accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Add Taxes");
		showBackButton(true);

		// Supplied by TaxesActivity under the key "user_id"; null if the extra is absent.
		userId = getIntent().getStringExtra("user_id");
		
		etProductShippingTaxAddRegion = (TextView) contents.findViewById(R.id.etProductShippingTaxAddRegion);
		etProductShippingTaxAddCategory = (TextView) contents.findViewById(R.id.etProductShippingTaxAddCategory);
		etProductShippingTaxAddDescription = (EditText) contents.findViewById(R.id.etProductShippingTaxAddDescription);
		etProductShippingTaxAddTax = (EditText) contents.findViewById(R.id.etProductShippingTaxAddTax);

		ivProductShippingTaxAddPostBtn = (TextView) contents.findViewById(R.id.ivProductShippingTaxAddPostBtn);
		ivProductShippingTaxAddCancelBtn = (TextView) contents.findViewById(R.id.ivProductShippingTaxAddCancelBtn);
		ivProductShippingTaxAddPostBtn.setOnClickListener(this);
		ivProductShippingTaxAddCancelBtn.setOnClickListener(this);
		
		// These two are plain text views used as buttons, so in this class their values are set
		// only by the picker callbacks.
		etProductShippingTaxAddRegion.setOnClickListener(this);
		etProductShippingTaxAddCategory.setOnClickListener(this);
		
	}

	/**
	 * The choice comes back through onFinishSelectCountryDialog, from the listener interface this
	 * activity implements.
	 */
	private void showSelectCountryDialog() {
		FragmentManager fm = getSupportFragmentManager();
		SelectCountryDialog selectCountryDialog = new SelectCountryDialog();
		selectCountryDialog.show(fm, "fragment_select_country");
	}

	@Override
	public void onFinishSelectCountryDialog(String country) {
        // Fills the region and clears any error on it, then moves focus to the description and
        // asks for the soft keyboard.
        etProductShippingTaxAddRegion.setText(country);
        etProductShippingTaxAddRegion.clearFocus();
        etProductShippingTaxAddRegion.setError(null);
        etProductShippingTaxAddDescription.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etProductShippingTaxAddDescription, InputMethodManager.SHOW_IMPLICIT);
        L.v("Selected Country " + country);
	}

	private void showSelectCategoryDialog() {
		FragmentManager fm = getSupportFragmentManager();
		// The user id is handed to the category dialog in its arguments bundle under "user_id".
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		SelectCategoryDialog selectCategoryDialog = new SelectCategoryDialog();
		selectCategoryDialog.show(fm, "fragment_select_country");
		selectCategoryDialog.setArguments(bundle);
	}
	
	@Override
	public void onFinishSelectCategoryDialog(String catId, String catName) {
        etProductShippingTaxAddCategory.setText(catName);
        etProductShippingTaxAddCategory.clearFocus();
        etProductShippingTaxAddCategory.setError(null);
        etProductShippingTaxAddDescription.requestFocus();
        // Keeping the id here is what lets addShippingTax send cat_id, since the field shows only
        // the name.
        selectedCatId = catId;
        L.v("Selected Cat ID " + catId);
        L.v("Selected Cat Name " + catName);
        
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etProductShippingTaxAddDescription, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.etProductShippingTaxAddRegion:
			showSelectCountryDialog();
			break;
			
		case R.id.etProductShippingTaxAddCategory:
			showSelectCategoryDialog();
			break;

		case R.id.ivProductShippingTaxAddPostBtn:
			// Nothing is sent unless every check passes.
			if (isDataValid()) {
				addShippingTax();
			}
			break;

		case R.id.ivProductShippingTaxAddCancelBtn:
			finish();
			break;

		default:
			break;
		}
		// The base class's handler runs after the cases above for every click, including right
		// after finish.
		super.onClick(v);
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, marking that field: tax
	 * present, tax in range, region, category, then description. It returns true only when all of
	 * them pass.
	 */
	private boolean isDataValid() {
		boolean flag = false;
		
		if (TextUtils.isEmpty(etProductShippingTaxAddTax.getText().toString().trim())) {
			etProductShippingTaxAddTax.requestFocus();
			etProductShippingTaxAddTax.setError("Enter value of Tax");
		} else if((parseTax(etProductShippingTaxAddTax.getText().toString().trim())>100) || 
				(parseTax(etProductShippingTaxAddTax.getText().toString().trim())<=0)) {
			// Reached when the trimmed tax is above 100 or at most 0. For example, "0" and "100.5"
			// fail and "100" and "7.5" pass, while "abc" parses to -1 and so also fails here.
			etProductShippingTaxAddTax.requestFocus();
			etProductShippingTaxAddTax.setError("Value of Tax cannot be less than 0 or greater than 100");
		} else if (TextUtils.isEmpty(etProductShippingTaxAddRegion.getText().toString().trim())) {
			etProductShippingTaxAddRegion.requestFocus();
			Toast.makeText(getContext(), "Select Country/Region", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(etProductShippingTaxAddCategory.getText().toString().trim())) {
			etProductShippingTaxAddCategory.requestFocus();
			Toast.makeText(getContext(), "Select Category", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(etProductShippingTaxAddDescription.getText().toString().trim())) {
			etProductShippingTaxAddDescription.requestFocus();
			etProductShippingTaxAddDescription.setError("Enter Description");
		}else if(!TextUtils.isEmpty(etProductShippingTaxAddDescription.getText().toString().trim())){
			// The previous branch already rejected an empty description, so reaching this branch
			// means every check passed; it is the only place the flag is set.
			flag = true;
		}
		return flag;
	}

	/**
	 * Maps text that is not a float to -1, so the range check rejects it instead of throwing.
	 */
	private float parseTax(String text) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void addShippingTax() {
		try {
			// Parses the untrimmed text; Float.parseFloat ignores surrounding whitespace, and
			// validation has already confirmed that the text parses.
			float tax = Float.parseFloat(etProductShippingTaxAddTax.getText().toString());
			// Formats to two decimals for the request, so 7.5 becomes "7.50" and 8 becomes "8.00";
			// the decimal separator follows the default locale.
			String proTax = String.format("%.02f", tax);
			Map<String, String> params = new HashMap<String, String>();
			// The target URL travels in the same map under "url", beside the form fields; request
			// code 1 and the POST method go to RequestApiController.
			params.put("url", Const.productAddShippingTax);
			params.put("vid", "" + userId);
			params.put("region", "" + etProductShippingTaxAddRegion.getText().toString().trim());
			params.put("cat_id", selectedCatId);
			params.put("tax", proTax);
			params.put("description", etProductShippingTaxAddDescription.getText().toString().trim());	
			new RequestApiController(getContext(), params, true, 1, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An ok status shows the server's message and closes with RESULT_OK. A fail status shows the
	 * message and keeps the form open. Any other status, a null response or a missing key shows a
	 * generic toast.
	 */
	public void parseJson(JSONObject resonse) {
		try {
			if (resonse != null) {
				if ("ok".equalsIgnoreCase(resonse.getString("status"))) {
					Toast.makeText(getContext(), ""+resonse.getString("message"), Toast.LENGTH_SHORT).show();
					goBack();
				} else if("fail".equalsIgnoreCase(resonse.getString("status"))){
					Toast.makeText(getContext(), ""+resonse.getString("message"), Toast.LENGTH_SHORT).show();
					L.v("Error in Add Shipping Tax");
				} else {
					L.v("Problem in Response");
					Toast.makeText(getContext(), "Invalid Response", Toast.LENGTH_SHORT).show();
				}
			} else {
				L.v("Resonse Null");
				Toast.makeText(getContext(), "Response null", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
			Toast.makeText(getContext(), "Invalid Json formate", Toast.LENGTH_SHORT).show();
		}
	}

	private TaxesAddActivity getContext() {
		return this;
	}

	/**
	 * Only code 1, the add request, is handled; serviceStatus is never checked, so the body is
	 * parsed whatever it reports.
	 */
	@Override
	public void onTaskCompleted(String response, boolean serviceStatus, int actionRequestCode) {
		
		if (actionRequestCode == 1) {
			try {
				// A body that is not JSON is printed and reported to the user.
				parseJson(new JSONObject(response));
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getContext(), "Invalid Json formate", Toast.LENGTH_SHORT).show();
			}
		} 

	}
	
	/**
	 * RESULT_OK is what makes TaxesActivity reload its list in onActivityResult.
	 */
	protected void goBack() {
		Intent i = new Intent();
		setResult(RESULT_OK, i);
		finish();
	}
	
	/**
	 * Replies on this screen arrive through onTaskCompleted, so the OnResponce methods are left
	 * empty.
	 */
	@Override
	public void getOnResponce(JSONObject result, int actionRequestCode) {}
	
	@Override
	public void getOnResponceError(int actionRequestCode) {}
	
}

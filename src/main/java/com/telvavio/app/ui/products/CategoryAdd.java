/*
 * Lets the user create a product category under a chosen parent category. The parent comes either
 * from the "category_id" and "category_Name" intent extras or from SelectCategoryDialog, which
 * reports back through onFinishSelectCategoryDialog and sets catId. Tapping submit runs
 * isDataValid and then addCategory, which posts the form with request code 1. The raw reply
 * reaches onTaskCompleted, is turned into JSON and handed to parseJson. On an "ok" status the
 * screen returns RESULT_OK and closes; any other outcome shows a toast and keeps the form open.
 */
package com.telvavio.app.ui.products;

import android.app.Activity;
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
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdd extends BaseTabActivity implements View.OnClickListener,  SelectCategoryDialog.SelectCategoryDialogListener,OnResponce,AsyncTaskCompleteListener{

	private TextView tvActionBarTitle;
	private TextView etAddCategoryType;
	private EditText etAddCategoryName;
	private EditText etAddCategoryDescription;
	private TextView ivAddCatSubmit;
	
	/**
	 * catId is the parent category id, sent as parent_id; catName is only the label shown in the
	 * type field. Both stay null until an intent extra or the dialog sets them.
	 */
	private String catId, catName;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,"Add Category");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_add_category, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The inflated form is added to mainView, the container supplied by BaseTabActivity, and
		// fills it in both directions.
		mainView.addView(contents, accParams);
		
		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Add Category");
		showBackButton(true);
		
		etAddCategoryType = (TextView) contents.findViewById(R.id.etAddCategoryType);
		etAddCategoryName = (EditText) contents.findViewById(R.id.etAddCategoryName);
		etAddCategoryDescription = (EditText) contents.findViewById(R.id.etAddCategoryDescription);
		ivAddCatSubmit = (TextView) contents.findViewById(R.id.ivAddCatSubmit);
		
		etAddCategoryType.setOnClickListener(this);
		ivAddCatSubmit.setOnClickListener(this);
		
		// The two extras are read independently, so a caller can preset the parent id, its label,
		// or both.
		if (getIntent().hasExtra("category_id")) {
			catId = getIntent().getStringExtra("category_id");
		}
		
		if (getIntent().hasExtra("category_Name")) 
		{
			catName = getIntent().getStringExtra("category_Name");
			etAddCategoryType.setText(catName);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.etAddCategoryType:
			showSelectCategoryDialog();
			break;

		case R.id.ivAddCatSubmit:
			if(isDataValid())
			{
				addCategory();
			}
			break;
		case R.id.ivProductShippingTaxAddCancelBtn:
			finish();
			break;

		default:
			break;
		}
		// The base activity still receives every click after the cases here have run.
		super.onClick(v);
	}
	

	/**
	 * Opens Category Type dialog
	 */
	private void showSelectCategoryDialog() 
	{
		FragmentManager fm = getSupportFragmentManager();

		Bundle bundle = new Bundle();
		// userId is inherited from the base activity and reaches the dialog as its "user_id"
		// argument.
		bundle.putString("user_id", userId);

		SelectCategoryDialog selectCategoryDialog = new SelectCategoryDialog();
		selectCategoryDialog.show(fm, "fragment_select_country");
		selectCategoryDialog.setArguments(bundle);
	}

	/**
	 * Selected category from Dialog will be set here
	 */
	
	@Override
	public void onFinishSelectCategoryDialog(String catId, String catName) 
	{
		// Once a parent is picked, the type field's error is cleared, focus moves to the
		// description, and the soft keyboard is requested for it. SHOW_IMPLICIT lets the system
		// decline when the keyboard was not asked for explicitly.
		etAddCategoryType.setText(catName);
		etAddCategoryType.clearFocus();
		etAddCategoryType.setError(null);
		etAddCategoryDescription.requestFocus();
		
		this.catId = catId;
		L.v("Selected Cat ID " + catId);
		L.v("Selected Cat Name " + catName);
		
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etAddCategoryDescription, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 *  call web service for adding Category
	 */
	
	private void addCategory() 
	{
		Map<String, String> params = new HashMap<String, String>();
		// The map carries the endpoint under "url" next to the form fields; name and description
		// are trimmed here, just as isDataValid trims them when checking.
		params.put("url", Const.AddCategory);
		params.put("vid", ""+userId);
		params.put("parent_id", ""+catId);
		params.put("name", etAddCategoryName.getText().toString().trim());
		params.put("Description", etAddCategoryDescription.getText().toString().trim());
		// Request code 1 ties the reply to case 1 in onTaskCompleted.
		new RequestApiController(getContext(), params, true, 1, "POST");
	}
	
	/**
	 * The status field decides the branch, compared without regard to case. "ok" shows the server
	 * message and leaves through goBack. "fail" shows the server message and keeps the form so the
	 * user can retry. Any other status, or a null response, shows a fixed toast. A missing
	 * "status" or "message" key throws JSONException, which ends in the "Invalid Json formate"
	 * toast.
	 */
	public void parseJson(JSONObject response) 
	{
		try {
			if (response != null)
			{
				if ("ok".equalsIgnoreCase(response.getString("status"))) 
				{
					Toast.makeText(this, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
					goBack();
				} 
				else if ("fail".equalsIgnoreCase(response.getString("status"))) 
				{
					Toast.makeText(getContext(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();
					L.v("Error in Add Category");
				} 
				else 
				{
					L.v("Problem in Response");
					Toast.makeText(getContext(), "Invalid Response", Toast.LENGTH_SHORT).show();
				}
			} 
			else 
			{
				L.v("Resonse Null");
				Toast.makeText(getContext(), "Response null", Toast.LENGTH_SHORT).show();
			}
		} 
		catch (JSONException e) 
		{
			L.v("JSONException-->" + e.getMessage());
			Toast.makeText(getContext(), "Invalid Json formate", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This screen's own request is answered through onTaskCompleted, so both OnResponce callbacks
	 * are empty.
	 */
	@Override
	public void getOnResponce(JSONObject response, int req) 
	{
	}

	@Override
	public void getOnResponceError(int req) 
	{
	}

	/**
	 * The activity itself is returned with its own type, so it serves both as the Context and as
	 * the listener handed to the request classes.
	 */
	private CategoryAdd getContext() 
	{
		return this;
	}
	
	@Override
	public void onTaskCompleted(String responce, boolean requestLoading, int req) 
	{
		// Only request code 1, the add-category call, is handled; replies with any other code are
		// ignored.
		switch (req) {
		case 1:
			JSONObject object;
			try {
				// A body that is not valid JSON is printed and shown in a toast, like JSON errors
				// inside parseJson.
				object = new JSONObject(responce);
				parseJson(object);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getContext(), "Invalid Json formate", Toast.LENGTH_SHORT).show();
			}

			break;
		}
		
	}
	
	/**
	 * Reports success to the starting activity with an empty result intent, then closes this
	 * screen.
	 */
	protected void goBack() 
	{
		Intent i = new Intent();
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	/**
	 * check that name, global category and description are filled in
	 * 
	 * 
	 * @return
	 */
	private boolean isDataValid() 
	{
		// The fields are checked in order (name, then parent type, then description), and only the
		// first empty one gets focus and a message. Whitespace-only text counts as empty because
		// of trim. For example, with name "Shoes" and no parent chosen, a "Select Global Category"
		// toast appears and false is returned. The type field gets a toast instead of setError.
		boolean isValid = false;
		if(TextUtils.isEmpty(etAddCategoryName.getText().toString().trim()))
		{
			etAddCategoryName.requestFocus();
			etAddCategoryName.setError("Enter Name");
		}
		else if(TextUtils.isEmpty(etAddCategoryType.getText().toString().trim()))
		{
			etAddCategoryType.requestFocus();
			Toast.makeText(getContext(), "Select Global Category", Toast.LENGTH_LONG).show();
		}
		else if(TextUtils.isEmpty(etAddCategoryDescription.getText().toString().trim()))
		{
			etAddCategoryDescription.requestFocus();
			etAddCategoryDescription.setError("Enter Short Description");
		}
		else if(!TextUtils.isEmpty(etAddCategoryName.getText().toString().trim()))
		{
			isValid = true;
		}
		
		return isValid;
		
	}

	
}

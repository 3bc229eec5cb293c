/*
 * Edits an existing category identified by the "category_id" intent extra. onCreate loads the user
 * id from preferences and requests the category details with code 1. getOnResponce passes that
 * reply to parseJsonDetail, which fills the name, description and active checkbox and keeps the
 * category's parent_id. Submit validates the fields, and addCategory then posts an update with
 * code 2. That reply arrives in onTaskCompleted and goes through parseJson, which on "ok" returns
 * RESULT_OK and closes the screen. catId, parentID and catActiveStatus are shared between the load
 * and the update, so the details must be loaded before submitting.
 */
package com.telvavio.app.ui.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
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
import com.telvavio.app.utils.RequestCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryEdit extends BaseTabActivity implements
		View.OnClickListener,  OnResponce,
		AsyncTaskCompleteListener {

	private TextView tvActionBarTitle;
	private EditText etAddCategoryName;
	private EditText etAddCategoryDescription;
	private CheckBox cbEditCategoryActive;
	private TextView ivAddCatSubmit;
	/**
	 * catId comes from the intent; parentID is filled from the detail reply and sent back on
	 * update; catActiveStatus holds "1" or "0".
	 */
	private String catId;
	private String catActiveStatus;
	private String parentID;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Edit Category");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_edit_category, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Edit Category");
		showBackButton(true);

		etAddCategoryName = (EditText) contents.findViewById(R.id.etEditCategoryName);
		etAddCategoryDescription = (EditText) contents.findViewById(R.id.etEditCategoryDescription);
		ivAddCatSubmit = (TextView) contents.findViewById(R.id.ivEditCatSubmit);
		cbEditCategoryActive = (CheckBox)contents.findViewById(R.id.cbEditCategoryActive);

		ivAddCatSubmit.setOnClickListener(this);

		// prefs is inherited from the base activity; userId is null when the key is absent.
		userId = prefs.getString("com.telvavio.app.user_id", null);
		catId = getIntent().getStringExtra("category_id");
	
		fetchCatDetails();
	}
	
	/**
	 *  Request for Category Detail call
	 */
	private void fetchCatDetails() 
	{
		// The category id is substituted into the Const.categoryDetails format string; the reply
		// comes back to getOnResponce with request code 1.
		String url = String.format(Const.categoryDetails, ""+catId);
		new RequestCall(getContext(), url, 1, true);
	}
	
	@Override
	public void getOnResponce(JSONObject response, int req) {
		if (req == 1) 
		{
			parseJsonDetail(response);
		}
	}
	
	/**
	 * Parsing category details
	 * @param response
	 */
	private void parseJsonDetail(JSONObject response) 
	{
		
		try {
			
			if (response != null) 
			{
				// A status other than "ok" leaves the fields empty without any message.
				if(response.getString("status").equalsIgnoreCase("ok"))
				{
					// Only the first element of the "Category" array is used. An empty or missing
					// array throws JSONException, which shows a toast and closes the screen.
					JSONObject jObj = response.getJSONArray("Category").getJSONObject(0);
					parentID = jObj.getString("parent_id");
					etAddCategoryName.setText(jObj.getString("name"));
					etAddCategoryDescription.setText(jObj.getString("description"));
					
					catActiveStatus = jObj.getString("active");
					// Only the exact text "1" (case ignored) checks the box; any other value
					// clears it.
					if(catActiveStatus.equalsIgnoreCase("1"))
					{
						cbEditCategoryActive.setChecked(true);
					}
					else
					{
						cbEditCategoryActive.setChecked(false);
					}
				}
			} 
		} catch (JSONException je) {
			je.printStackTrace();
			Toast.makeText(getContext(), "Invalid Json formate", Toast.LENGTH_SHORT).show();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void getOnResponceError(int req) {
		
	}

	private CategoryEdit getContext() {
		return this;
	}
	
	@Override
	public void onTaskCompleted(String responce, boolean requestLoading, int req) 
	{
		switch (req) {
		// Only code 2, the update reply, is handled here; the detail reply with code 1 arrives
		// through getOnResponce.
		case 2:
			JSONObject object;
			try {
				object = new JSONObject(responce);
				parseJson(object);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getContext(), "Invalid Json formate", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ivEditCatSubmit:
			if(isDataValid())
			{
				addCategory();
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}
	
	/**
	 *  call web service for updating Category
	 */
	private void addCategory() 
	{
		// The checkbox state replaces the active value that was loaded, so the server receives
		// what the user sees.
		if(cbEditCategoryActive.isChecked())
		{
			catActiveStatus = "1";
		}
		else
		{
			catActiveStatus = "0";
		}
		
		// A category whose parent_id equals its own id is sent with parent_id "0". For example,
		// catId "12" with a loaded parentID "12" is sent as "0"; a parentID of "5" is sent
		// unchanged.
		if(catId.equals(parentID))
		{
			parentID = "0";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", Const.EditCategory);
		// "action" set to "update" and the category's own "id" are what separate this request from
		// the add form's post.
		params.put("action", "update");
		params.put("active", ""+catActiveStatus);
		params.put("id",""+catId);
		params.put("parent_id",parentID);
		params.put("name", etAddCategoryName.getText().toString().trim());
		params.put("Description", etAddCategoryDescription.getText().toString().trim());
		new RequestApiController(getContext(), params, true, 2, "POST");
	}
	
	/**
	 * Matches the add screen's handling: "ok" toasts the server message and calls goBack, "fail"
	 * toasts the message and keeps the form, and any other status, a null response or a JSON error
	 * shows a fixed toast.
	 */
	public void parseJson(JSONObject response) 
	{
		try {
			if (response != null) 
			{
				if ("ok".equalsIgnoreCase(response.getString("status"))) 
				{
					Toast.makeText(getContext(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();
					goBack();
				} 
				else if ("fail".equalsIgnoreCase(response.getString("status"))) 
				{
					L.v("Error in Add Category");
					Toast.makeText(getContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					L.v("Problem in Response");
					Toast.makeText(getContext(), "Invalid Response",
							Toast.LENGTH_SHORT).show();
				}
			} else 
			{
				L.v("Resonse Null");
				Toast.makeText(getContext(), "Response null",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
			Toast.makeText(getContext(), "Invalid Json formate",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	protected void goBack() 
	{
		Intent i = new Intent();
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	/**
	 * check that name and description are filled in
	 * 
	 * 
	 * @return
	 */
	private boolean isDataValid() {
		// Name is checked before description, whitespace-only text counts as empty, and only the
		// first failing field gets focus and an error.
		boolean isValid = false;
		if (TextUtils.isEmpty(etAddCategoryName.getText().toString().trim())) {
			etAddCategoryName.requestFocus();
			etAddCategoryName.setError("Enter Name");
		} 
		else if (TextUtils.isEmpty(etAddCategoryDescription.getText().toString().trim())) 
		{
			etAddCategoryDescription.requestFocus();
			etAddCategoryDescription.setError("Enter Short Description");
		} 
		else if (!TextUtils.isEmpty(etAddCategoryName.getText().toString().trim())) 
		{
			isValid = true;
		}
		return isValid;

	}

}

/*
 * Shows a contact form inside the base activity's main view and posts its four fields through
 * RequestApiController with request code 1. A click on the submit view reaches onClick, which
 * sends the form through liveContact only when isDataValid returns true. The reply arrives later
 * in onTaskCompleted under the same code 1. There it either shows a dialog that closes the screen
 * or shows a toast. developmentContact builds the same request plus two development flags.
 */
package com.telvavio.app.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.RequestApiController;
import com.telvavio.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity implements AsyncTaskCompleteListener {
	
	private TextView tvActionBarTitle, ivContactSubmit;
	private EditText etContactName, etContactEmail, etContactPhone, etContactMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		// The base call receives the screen title and sets up the inherited mainView and inflater,
		// which the next lines use to attach this screen's layout at full width and height.
		super.onCreate(savedInstanceState, "Contact Us");
		
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_contact_us, null);
		
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);
			
		// The title view is looked up on the whole window rather than in contents, so it comes
		// from the base layout, not from activity_contact_us.
		tvActionBarTitle = (TextView)findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Contact Us");
		
		etContactName = (EditText) contents.findViewById(R.id.etContactName);
		etContactEmail = (EditText) contents.findViewById(R.id.etContactEmail);
		etContactPhone = (EditText) contents.findViewById(R.id.etContactPhone);
		etContactMessage = (EditText) contents.findViewById(R.id.etContactMessage);
		ivContactSubmit = (TextView) contents.findViewById(R.id.ivContactSubmit);
		// Clicks on the submit view arrive in this activity's onClick, which handles the submit
		// case and then always forwards the click to super.onClick.
		ivContactSubmit.setOnClickListener(this);
		
		showBackButton(true);
	}
	
	
	// Sends the contact form flagged as coming from the development environment
	public void developmentContact() {
		
		try {
			
			// The "url" entry travels in the same map as the form fields, and request code 1 is
			// the code onTaskCompleted handles.
			Map<String, String> map = new HashMap<String, String>();
			map.put("url", Const.contactUs);
			map.put("Contact_Name", etContactName.getText().toString());
			map.put("Contact_Email", etContactEmail.getText().toString());
			map.put("Contact_Phone", etContactPhone.getText().toString());
			map.put("Contact_Message", etContactMessage.getText().toString());
			map.put("Development_Environment", "Yes");
			map.put("Development_Environment_Email", "dev.contact@mail.example");
		new RequestApiController((Activity) ContactUsActivity.this, map, true, 1, "POST");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends the same four fields as developmentContact but without the development flags; texts go
	 * out untrimmed even though isDataValid trims them when checking. Any exception while building
	 * or starting the request is only printed, so the user gets no message.
	 */
	public void liveContact() {
		
		try {
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("url", Const.contactUs);
			map.put("Contact_Name", etContactName.getText().toString());
			map.put("Contact_Email", etContactEmail.getText().toString());
			map.put("Contact_Phone", etContactPhone.getText().toString());
			map.put("Contact_Message", etContactMessage.getText().toString());
			new RequestApiController((Activity) getContext(), map, true, 1, "POST");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Checks the fields from top to bottom and stops at the first failure, focusing that field and
	 * setting its error text. For example, an empty name together with a bad email only marks the
	 * name. The result is true only when every check passes.
	 */
	public boolean isDataValid() {
				
		boolean valid = false;
			
		if (TextUtils.isEmpty(etContactName.getText().toString().trim())) {
			etContactName.requestFocus();
			etContactName.setError("Enter Name");
		} else if(TextUtils.isEmpty(etContactEmail.getText().toString().trim())) {
			etContactEmail.requestFocus();
			etContactEmail.setError("Enter Email Id");
		} else if (!Utils.isValidEmail(etContactEmail.getText().toString().trim())) {
			etContactEmail.requestFocus();
			etContactEmail.setError("Enter Valid Email Id");
		} else if (TextUtils.isEmpty(etContactPhone.getText().toString().trim())) {
			etContactPhone.requestFocus();
			etContactPhone.setError("Enter Phone Number");
		}else if (!Utils.isValidPhone(etContactPhone.getText().toString().trim())) {
			etContactPhone.requestFocus();
			etContactPhone.setError("Enter Valid Phone Number");
		} else if (TextUtils.isEmpty(etContactMessage.getText().toString().trim())) {
			etContactMessage.requestFocus();
			etContactMessage.setError("Enter Message");
		} else if (!TextUtils.isEmpty(etContactEmail.getText().toString().trim())) {
			valid = true;
		}
		return valid;
	}
			
	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.ivContactSubmit:
				if (isDataValid()) {
					 liveContact();
					}
				break;
			}
			
			super.onClick(v);
		}
		
		@Override
		protected void onPause() {
			// The base class's showContent is called before the pause is passed on to
			// super.onPause.
			showContent();
			super.onPause();
		}
		
		private Context getContext() {
		return this;
	}
	
	/**
	 * Handles the reply to request code 1, and a null reply does nothing. A reply that is not
	 * JSON or misses "message" or "status" makes JSONException, which is logged and shown as
	 * "Something wrong".
	 */
	@Override
	public void onTaskCompleted(String responce, boolean isLoading, int req) {
		try {
			if (responce != null) {
				switch (req) {
				case 1:
					try {
					      final JSONObject response = new JSONObject(responce);
					      String msg=response.getString("message");
						
							// Status is compared ignoring case, so "OK" and "ok" both open the
							// thank-you dialog, whose button finishes the activity. "fail" shows
							// the server's message, and any other status shows a fixed text.
							if (response.getString("status").equalsIgnoreCase("ok")) {
								new AlertDialog.Builder(this)
								 .setTitle("Thank You")
					              .setMessage(msg)
					              .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					                  public void onClick(DialogInterface dialog, int which) { 
					                      finish();
					                  }
					              })
					              .show();
							} else if (response.getString("status").equalsIgnoreCase("fail")) {
								Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getContext(), "Something wrong", Toast.LENGTH_LONG).show();
							}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getContext(), "Something wrong", Toast.LENGTH_LONG).show();
					}
					break;
					
					
			}
		}
		} catch (Exception e) {
			// Any other exception here, for example one thrown while showing the dialog or toast,
			// is only printed.
			e.printStackTrace();
		}
	}
}

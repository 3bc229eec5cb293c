/*
 * Signs a customer or a store user in, then opens the matching home screen. The mode (loginStatus,
 * mirrored in isCustomer) comes from the two radio buttons or the launching intent, and it decides
 * both the login URL and the steps that follow. A login tap sends a POST through
 * RequestApiController with task id 1, and onTaskCompleted hands the reply to parseJson, which
 * keeps it in loginResponse. Customers are saved to shared preferences and sent on at once. Store
 * users first get a Google Cloud Messaging registration id, which is sent to the server as request
 * 2; only when getOnResponce sees status ok for it is the profile saved and the next screen
 * opened.
 */
package com.telvavio.app.ui.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.ui.ContainFragmentTab;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;
import com.telvavio.app.utils.RequestCall;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, OnResponce, AsyncTaskCompleteListener {

    public static final String EXTRA_MESSAGE = "message";
    private EditText etLoginUserName = null;
    private EditText etLoginPassword = null;
    private TextView ivLogin = null;
    private TextView ivSignUp = null;
    private TextView tvForgetPAasword = null;
    public String GcmRegId;
    String regid;
    /**
     * Server id of the user, taken from the login reply; the device-registration URL for store
     * users is built from it.
     */
    private String userId;
    /**
     * Whole successful login reply. It is kept because a store user's profile is saved only later,
     * in getOnResponce, after device registration succeeds.
     */
    private JSONObject loginResponse;
    
    /**
     * One preferences file holds both the saved profile and the registration id with its app
     * version.
     */
    private SharedPreferences prefs;
	private String userName;
	private String password;
	private String deviceType;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Preference keys for the stored registration id and for the version code it was obtained
	 * under.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_APP_VERSION = "appVersion";
    private Context context;
    private GoogleCloudMessaging gcm;
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private AtomicInteger msgId = new AtomicInteger();
    /**
     * Created anew on each login attempt in checkLoginData; the callbacks dismiss it, so they must
     * only run after a login has started.
     */
    private ProgressDialog pDialog = null;
    private RadioButton rbtnCustomerLogin = null;
    private RadioButton rbtnVendorLogin = null;
    /**
     * 0 means store login and 1 means customer login; initLoginStatus copies it into isCustomer,
     * which the rest of the class reads.
     */
    private int loginStatus = 0;
    private boolean isCustomer = false;

	

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, "Login");

        inflater = LayoutInflater.from(this);
        View contents = inflater.inflate(R.layout.activity_login, null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The inflated login layout fills mainView in both directions.
        mainView.addView(contents, accParams);

        showBackButton(true);

        etLoginUserName = (EditText) contents.findViewById(R.id.etLoginUserName);
        etLoginPassword = (EditText) contents.findViewById(R.id.etLoginPassword);
        ivLogin = (TextView) contents.findViewById(R.id.ivLoginBtn);
        tvForgetPAasword = (TextView) contents.findViewById(R.id.tvLoginForgetPassword);
        rbtnVendorLogin = (RadioButton) contents.findViewById(R.id.rbtnVendorLogin);
        rbtnCustomerLogin = (RadioButton) contents.findViewById(R.id.rbtnCustomerLogin);
        ivSignUp = (TextView) contents.findViewById(R.id.ivSignUp);
        // Starts with the store sign-up label; onResume then applies the real mode.
        ivSignUp.setText(R.string.create_store_screen);
        ivLogin.setOnClickListener(this);
        tvForgetPAasword.setOnClickListener(this);
        ivSignUp.setOnClickListener(this);
        // Only the check event of a button switches the mode, to the one its label names.
        rbtnCustomerLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                loginStatus = 1;               
                initLoginStatus();
            }
        });
        rbtnVendorLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                loginStatus = 0;            
                initLoginStatus();
            }
        });
       
        // Opened here because the login and registration steps all read and write it.
        prefs = getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE);
        

    }
    @Override
    protected void onResume() {        
        super.onResume();
        
        // Until a radio button is picked, the mode comes from the "from" extra: only
        // "create_customer" (any case) gives customer mode; a missing or different extra gives
        // store mode. The matching radio button is checked, so later resumes keep the pick.
        if (rbtnCustomerLogin.isChecked() || rbtnVendorLogin.isChecked()) {
            // keep the mode of the picked button
        } else if (getIntent().hasExtra("from")) {
            if (getIntent().getStringExtra("from").equalsIgnoreCase("create_customer")) {
               loginStatus = 1;
            } else {
                loginStatus = 0;
            }
        } else {
            loginStatus = 0;
        }
        (loginStatus == 1 ? rbtnCustomerLogin : rbtnVendorLogin).setChecked(true);
        initLoginStatus();
        
    }

    /**
     * Maps loginStatus onto isCustomer and the sign-up link. 0 gives store mode with the
     * store-creation label; any other value gives customer mode with the customer sign-up label.
     * The link is visible in both modes.
     */
    private void initLoginStatus() {
        if(loginStatus ==0){
            isCustomer = false;
            ivSignUp.setText(R.string.create_store_screen);
            ivSignUp.setVisibility(View.VISIBLE);
        }else {            
            isCustomer = true;
            ivSignUp.setText(R.string.customer_signup);
            ivSignUp.setVisibility(View.VISIBLE);
            
        }
        
    }

    @Override
    public void onClick(View v) {

        // Sign-up opens the creation screen for the current mode. Login runs only when isDataValid
        // passes, and then the keyboard is hidden. Forgot password passes isCustomer as an extra,
        // so that screen knows the account kind.
        switch (v.getId()) {
            case R.id.ivSignUp:
                if(isCustomer){
                    startActivity(new Intent(getContext(), CreateCustomerActivity.class));                    
                }else{
                    startActivity(new Intent(getContext(), CreateStoreActivity.class));
                }
                break;
            case R.id.ivLoginBtn:
                if (isDataValid()) {
                    checkLoginData();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etLoginPassword.getWindowToken(), 0);
                   
                }
                break;
            case R.id.tvLoginForgetPassword:
                Intent intent = new Intent(getContext(), ForgotPasswordActivity.class);
                intent.putExtra("isCustomer", isCustomer);
                startActivity(intent);
                break;
        }
        // Every click, whether handled above or not, also reaches the BaseActivity handler.
        super.onClick(v);
    }

    /**
     * Checks the user name first, so at most one field shows an error and takes focus per tap. A
     * field holding only spaces counts as empty: user name "a" with password "   " fails with
     * "Enter password".
     */
    private boolean isDataValid() {
        boolean isValid = false;

        if (TextUtils.isEmpty(etLoginUserName.getText().toString().trim())) {
            etLoginUserName.requestFocus();
            etLoginUserName.setError("Enter user name");
        } else if (TextUtils.isEmpty(etLoginPassword.getText().toString().trim())) {
            etLoginPassword.requestFocus();
            etLoginPassword.setError("Enter password");
        } else if (!TextUtils.isEmpty(etLoginPassword.getText().toString().trim())) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the user name and password to the
     * customer or store login URL. Both branches use task id 1, which onTaskCompleted routes to
     * parseJson.
     */
    private void checkLoginData() {
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        userName = etLoginUserName.getText().toString().trim();
        // The user name is trimmed but the password is sent as typed, so spaces around a non-blank
        // password are kept.
        password = etLoginPassword.getText().toString();
        if(isCustomer){
            Map<String,String> params=new HashMap<String, String>();
            params.put("url",Const.customerLoginUrl);
            params.put("username",""+userName);
            params.put("password",""+password);
            new RequestApiController(getContext(), params, true, 1, "POST");
        }else{
            Map<String,String> params=new HashMap<String, String>();
            params.put("url",Const.loginUrl);
            params.put("username",""+userName);
            params.put("password",""+password);
            new RequestApiController(getContext(), params, true, 1, "POST");
        }
    }

    /**
     * Reads status from the reply. "ok" (any case) continues the login, "fail" marks the password
     * field, and anything else, or a null reply, only ends the attempt. A missing key such as id
     * or phone throws JSONException, which shows the retry toast.
     */
    public void parseJson(JSONObject response) {
        loginResponse = response;
        try {
            if (response != null) {
                if ("ok".equalsIgnoreCase(response.getString("status"))) {

                    L.v("User Id-->" + response.getString("id"));
                    L.v("username-->" + response.getString("username"));
                    L.v("isCustomer-->" + isCustomer);
                    userId = response.getString("id");
					
					// Customers are done here: their profile fields are committed and the next
					// screen opened. Store users must first register the device, and their profile
					// is saved in getOnResponce.
					if(isCustomer){
	                    SharedPreferences.Editor edt =prefs.edit();
	                    edt.putString("com.telvavio.app.user_id", response.getString("id"));  
	                    edt.putString("com.telvavio.app.user_name", response.getString("username"));
	                    edt.putString("com.telvavio.app.user_phone", response.getString("phone"));
	                    edt.putString("com.telvavio.app.user_email", response.getString("email"));
	                    edt.putString("com.telvavio.app.user_first_name", response.getString("firstname"));
	                    edt.putString("com.telvavio.app.user_last_name", response.getString("lastname"));
	                    edt.putBoolean("com.telvavio.app.is_user_customer", isCustomer);	                   
	                    // commit writes synchronously, so the next screen can read these values at
	                    // once.
	                    edt.commit();
	                    pDialog.dismiss();
                        openNewActivity();
					}else{
						registerGcm();
					}
                  
                    
                } else if ("fail".equalsIgnoreCase(response.getString("status"))) {
                    etLoginPassword.setError("Invalid username or password");
                    pDialog.dismiss();
                    L.v("Invalid username or password");
                    
                } else {
                    L.v("Problem in Response");
                    pDialog.dismiss();
                }
            } else {
                L.v("Resonse Null");
                pDialog.dismiss();
            }
        } catch (JSONException e) {

            L.v("JSONException-->" + e.getMessage());
            pDialog.dismiss();
            Toast.makeText(getContext(), "Problem in login, please try again", Toast.LENGTH_SHORT).show();
        }

    }
    
	/**
	 * Uses the stored registration id while it is still valid for this app version; otherwise it
	 * fetches a new one on a worker thread. Either way, sendRegistrationIdToBackend follows.
	 * Without usable Play Services the dialog is dismissed and the login stops here.
	 */
	private void registerGcm() {
		 L.v("registerGcm() called");
          // Application context, kept in a field for the background task and the preference
          // helpers.
          context = getApplicationContext();
          if (checkPlayServices()) {
           gcm = GoogleCloudMessaging.getInstance(this);
           regid = getRegistrationId(context);

           if (regid.isEmpty()) {
            registerInBackground();
           } else {
            L.v("regid.is NOT Empty()");
            sendRegistrationIdToBackend(regid);
            storeRegistrationId(context, regid);
           }
          } else {
              L.i("No valid Google Play Services APK found.");
              pDialog.dismiss();
          }

	}
	
	 /**
	  * Returns true only for ConnectionResult.SUCCESS. A user-recoverable error shows the Play
	  * Services resolution dialog with request code 9000; any other error closes this activity.
	  */
	 private boolean checkPlayServices() {
	        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	        if (resultCode != ConnectionResult.SUCCESS) {
	            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
	            } else {
	                L.i("This device is not supported.");
	                finish();
	            }
	            return false;
	        }
	        return true;
	 }
	 
	 /**
	  * Saves the id together with the current version code, so getRegistrationId can drop the id
	  * after an app update.
	  */
	 private void storeRegistrationId(Context context, String regId) {
		 L.v("regId-->"+regId);
		 int appVersion = getAppVersion(context);
		 L.i("Saving regId on app version " + appVersion);
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.putString(PROPERTY_REG_ID, regId);
		 editor.putInt(PROPERTY_APP_VERSION, appVersion);
		 editor.commit();
		}
	 
	 /**
	  * Returns an empty string when no id is stored or when it was stored under another version
	  * code. Integer.MIN_VALUE as the default makes a missing version never match. Example: an id
	  * stored under version 3 while the app is at 4 gives an empty result, so a new id is
	  * requested.
	  */
	 private String getRegistrationId(Context context) {
		 String registrationId=""; 
		 registrationId = prefs.getString(PROPERTY_REG_ID, "");
         if (registrationId.isEmpty()) {
             L.i("Registration not found.");
             registrationId = "";
         } else {
             // Check if app was updated; if so, it must clear the registration ID
             // since the existing regID is not guaranteed to work with the new
             // app version.
             int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
             int currentVersion = getAppVersion(context);
             if (registeredVersion != currentVersion) {
                 L.i("App version changed.");
                registrationId = "";
             }
         }
		  return registrationId;
		 }
	 
	 /**
	  * doInBackground runs gcm.register off the main thread and writes regid, and onPostExecute
	  * then runs on the main thread. regid was set empty by getRegistrationId before this call. On
	  * IOException it stays empty, so onPostExecute shows the retry toast.
	  */
	 private void registerInBackground() {
		  new AsyncTask<Void, Void, String>() {
		   @Override
		   protected String doInBackground(Void... params) {
		    String msg = "";
		    try {
		     // gcm is normally set by registerGcm; this keeps the task working if it was not.
		     if (gcm == null) {
		      gcm = GoogleCloudMessaging.getInstance(context);
		     }

		     regid = gcm.register(SENDER_ID);
		     msg = "Device registered, registration ID=" + regid;

		    } catch (IOException ex) {
		     msg = "Error :" + ex.getMessage();
		    }
		    return msg;
		   }

		   @Override
		   protected void onPostExecute(String msg) {
		    L.v("-->"+msg + "\n");
		    if(TextUtils.isEmpty(regid)){
                pDialog.dismiss();
                Toast.makeText(getContext(), "Problem in login, please try again", Toast.LENGTH_SHORT).show();
                L.v("regid is empty");
            }else{                
                sendRegistrationIdToBackend(regid);
                storeRegistrationId(context, regid);
            }
		    
		   }
		  }.execute(null, null, null);
		 }
	
	@Override
	  protected void onDestroy() {
	   super.onDestroy();
	 }
	 
	 private static int getAppVersion(Context context) {
		  try {
		   PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		   return packageInfo.versionCode;
		  } catch (PackageManager.NameNotFoundException e) {
		   throw new RuntimeException("Could not get package name: " + e);
		  }
		 }

		 private SharedPreferences getGcmPreferences(Context context) {
		  return prefs;
		 }
		 
		 
		
		 /**
		  * Formats Const.registerDevice with the user id, the device type and the registration id.
		  * The request is sent with code 2, so its reply reaches getOnResponce.
		  */
		 private void sendRegistrationIdToBackend(String regId) {
			 deviceType ="Android";
			 prefs = getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE);    
			 L.d("GCM Register Id"+regId);    
			 
			 String url = String.format(Const.registerDevice, ""+userId, "Android", ""+regId);
			 new RequestCall(LoginActivity.this, url ,2 ,false);
		    
		 }
		 
		 /**
		  * Handles only request 2. On status ok it saves the store user's profile from
		  * loginResponse, not from this reply, including country, which the customer path does not
		  * store; it then opens the next screen. Other statuses, a null reply or a JSONException
		  * show the retry toast.
		  */
		 @Override
		 public void getOnResponce(JSONObject response,int req) {
			 L.v("response-->"+response);
		    if(req==2){
		   try {		        
		    if(response != null){
		     if("ok".equalsIgnoreCase(response.getString("status"))){
		    	 
		    	  SharedPreferences.Editor edt =prefs.edit();
		          edt.putString("com.telvavio.app.user_id", loginResponse.getString("id"));
		          edt.putString("com.telvavio.app.user_name", loginResponse.getString("username"));
		          edt.putString("com.telvavio.app.user_country", loginResponse.getString("country"));
		          edt.putString("com.telvavio.app.user_phone", loginResponse.getString("phone"));
		          edt.putString("com.telvavio.app.user_email", loginResponse.getString("email"));
		          edt.putString("com.telvavio.app.user_first_name", loginResponse.getString("firstname"));
		          edt.putString("com.telvavio.app.user_last_name", loginResponse.getString("lastname"));
		          edt.putBoolean("com.telvavio.app.is_user_customer", isCustomer);
		         
		          
		          edt.commit();		          
		           pDialog.dismiss();
		          Toast.makeText(getContext(), "Login successful", Toast.LENGTH_SHORT).show();
		          openNewActivity();
		       
		     } else {
		            pDialog.dismiss();
		            Toast.makeText(getContext(), "Problem in login, please try again", Toast.LENGTH_SHORT).show();
		        }
		    }else{
		        pDialog.dismiss();
		        Toast.makeText(getContext(), "Problem in login, please try again", Toast.LENGTH_SHORT).show();
		    }
		   } catch (JSONException e) {
		    e.printStackTrace();
		    pDialog.dismiss();
		    Toast.makeText(getContext(), "Problem in login, please try again", Toast.LENGTH_SHORT).show();
		   } catch (Exception e) {
			    e.printStackTrace();
			   }
		 }
		 }
		 @Override
		 public void getOnResponceError(int req) {
			 // Any request error only dismisses the dialog, with no message.
			 pDialog.dismiss();
		 }
		 /**
		  * CLEAR_TASK with NEW_TASK makes the target the only activity in a fresh task, so Back
		  * cannot return to login. Customers go to the product list and store users to the tabbed
		  * screen.
		  */
		 private void openNewActivity(){  
		        if(isCustomer){
		            Intent intent1 =new Intent(getContext(),ProductListActivity.class );
		            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(intent1);
		            finish();
		        }else{
		            Intent intent =new Intent(getContext(),ContainFragmentTab.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(intent);
		            finish();      
		        }
		     
		    }
    @Override
    protected void onPause() {
        showContent();
        super.onPause();
    }
	
    /**
     * Returns this as LoginActivity; it serves as the Context everywhere, including inside the
     * anonymous task.
     */
    private LoginActivity getContext() {
        return this;
    }
    
    @Override
    public void onTaskCompleted(String responce, boolean result, int taskIdlet) {
        if (taskIdlet == 1) {
            try {
                parseJson(new JSONObject(responce));
            } catch (JSONException e) {
                e.printStackTrace();
                pDialog.dismiss();
                Toast.makeText(getContext(), "Problem in login, please try again", Toast.LENGTH_SHORT).show();
            }
        }
        
    }
}

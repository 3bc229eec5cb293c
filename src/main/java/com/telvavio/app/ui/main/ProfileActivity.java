/*
 * Shows the vendor's profile in a form, loads it from the server and posts edits back. onCreate
 * inflates the layout into the inherited mainView and wires the fields, then fetchData sends a
 * RequestCall with request code 1 whose JSON reply reaches getOnResponce and is copied, through a
 * UserProfile, into the views by updateUi. When the country or currency field gains focus, a
 * picker dialog opens, and the choice returns through the matching listener callback. A tap on the
 * edit button runs isDataValid, and only a fully valid form makes editProfileTask post every field
 * as multipart form data on a background thread. The reply text goes to parseJson(String), which
 * closes the screen with RESULT_OK when the status is ok.
 */
package com.telvavio.app.ui.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.telvavio.app.api.CustomMultiPartEntity;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.UserProfile;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.ui.fragment.SelectCountryDialog;
import com.telvavio.app.ui.fragment.SelectCurrencyDialog;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, focus changes, both picker dialogs and RequestCall
 * replies, so each callback below picks its case by view id or request code.
 */
public class ProfileActivity extends BaseTabActivity implements View.OnClickListener,
        SelectCountryDialog.SelectCountryDialogListener, SelectCurrencyDialog.SelectCurrencyDialogListener,
        View.OnFocusChangeListener, OnResponce {
    private TextView tvActionBarTitle;
    private TextView tvProfilesername;
    private EditText etProfileFirstName;
    private EditText etProfileLastName;
    private EditText etProfileEmail;
    private EditText etProfileCompany;
    private EditText etProfileWebsite;
    private EditText etProfilePhone;
    private EditText etProfileAddress;
    private EditText etProfileCountry;
    private EditText etProfileNotificationEmail;
    private EditText etProfileCurrency;
    /**
     * Declared as a TextView; a tap on it starts validation and, if that passes, the upload in
     * onClick.
     */
    private TextView ivProfileEditBtn;
    /**
     * Set in onPreExecute and set back to null in onPostExecute, so the progress dialog lives only
     * as long as one update request.
     */
    protected ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the BaseTabActivity overload that takes a title; the inflater and mainView used
        // below are inherited fields, not declared here.
        super.onCreate(savedInstanceState, "Profile");
        inflater = LayoutInflater.from(this);
        // Inflated without a parent; the full width and height params are applied when it is added
        // to mainView.
        View contents = inflater.inflate(R.layout.activity_profile,
                null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);

        // Looked up on the whole activity window rather than on contents, unlike the form fields
        // below.
        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setActionBarTitle(tvActionBarTitle, "Profile");
        showBackButton(true);

        tvProfilesername = (TextView) contents.findViewById(R.id.tvProfileUsername);
        etProfileFirstName = (EditText) contents.findViewById(R.id.etProfileFirstName);
        etProfileLastName = (EditText) contents.findViewById(R.id.etProfileLastName);
        etProfileEmail = (EditText) contents.findViewById(R.id.etProfileEmail);
        etProfileCompany = (EditText) contents.findViewById(R.id.etProfileCompany);
        etProfileWebsite = (EditText) contents.findViewById(R.id.etProfileWebsite);
        etProfilePhone = (EditText) contents.findViewById(R.id.etProfilePhone);
        etProfileAddress = (EditText) contents.findViewById(R.id.etProfileAddress);
        etProfileCountry = (EditText) contents.findViewById(R.id.etProfileCountry);
        // Country and currency are filled from picker dialogs; onFocusChange opens the matching
        // dialog when either field gains focus.
        etProfileCountry.setOnFocusChangeListener(this);
        etProfileNotificationEmail = (EditText) contents.findViewById(R.id.etProfileNotificationEmail);
        etProfileCurrency = (EditText) contents.findViewById(R.id.etProfileCurrency);
        etProfileCurrency.setOnFocusChangeListener(this);
        ivProfileEditBtn = (TextView) contents.findViewById(R.id.ivProfileEditBtn);
        ivProfileEditBtn.setOnClickListener(this);
        // Country stays enabled so it can take focus and open its dialog; enableEditing never
        // touches it or the account email field.
        etProfileCountry.setEnabled(true);
        etProfileCountry.setClickable(false);

        // Only sends the load request; the fields are filled later, when the reply arrives, so
        // enableEditing below runs before any profile data is shown.
        fetchData();

        // This is the only call to enableEditing, always with true, so the editable fields are
        // unlocked for the whole life of the screen.
        enableEditing(true);
    }

    /**
     * Puts the inherited userId into the Const.userProfielUrl format and starts a RequestCall with
     * request code 1; getOnResponce uses that code to send the reply to parseJson(JSONObject).
     */
    public void fetchData() {
        String requestString = String.format(Const.userProfielUrl, userId);
        new RequestCall(ProfileActivity.this.getContext(), requestString, 1, true);
    }

    @Override
    protected void onPause() {
        showContent();
        super.onPause();
    }

    /**
     * Handles the load reply. Only status ok fills the form, from the first element of the Vendor
     * array. Every field but logo is read with getString, so one missing key throws JSONException,
     * nothing is shown and only a log line is written. Status fail shows the server message in a
     * toast; any other status, or a null reply, is only logged.
     */
    public void parseJson(JSONObject response) {
        try {
            if (response != null) {
                if ("ok".equalsIgnoreCase(response.getString("status"))) {
                    JSONObject jObjVendor = response.getJSONArray("Vendor").getJSONObject(0);
                    UserProfile userProfile = new UserProfile();
                    userProfile.setUsername(jObjVendor.getString("username"));
                    userProfile.setPhone(jObjVendor.getString("phone"));
                    userProfile.setEmail(jObjVendor.getString("email"));
                    userProfile.setFirstName(jObjVendor.getString("firstname"));
                    userProfile.setLastName(jObjVendor.getString("lastname"));
                    userProfile.setCompany(jObjVendor.getString("company"));
                    userProfile.setWebsite(jObjVendor.getString("website"));
                    userProfile.setCountry(jObjVendor.getString("country"));
                    userProfile.setAddress(jObjVendor.getString("address"));
                    userProfile.setNotifucationEmail(jObjVendor.getString("notificationemail"));
                    userProfile.setCurrency(jObjVendor.getString("currency"));
                    // optString gives an empty string when logo is absent instead of stopping the
                    // parse; updateUi does not display the logo.
                    userProfile.setLogo(jObjVendor.optString("logo"));

                    updateUi(userProfile);

                } else if ("fail".equalsIgnoreCase(response.getString("status"))) {
                    Toast.makeText(ProfileActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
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

    /**
     * The username goes into a label after the profile_username string and one space, while the
     * other values go into their editable fields.
     */
    private void updateUi(UserProfile userProfile) {
        tvProfilesername.setText(getString(R.string.profile_username) + " " + userProfile.getUsername());
        etProfileFirstName.setText("" + userProfile.getFirstName());
        etProfileLastName.setText("" + userProfile.getLastName());
        etProfileEmail.setText("" + userProfile.getEmail());
        etProfileCompany.setText("" + userProfile.getCompany());
        etProfileWebsite.setText("" + userProfile.getWebsite());
        etProfilePhone.setText("" + userProfile.getPhone());
        etProfileAddress.setText("" + userProfile.getAddress());
        etProfileCountry.setText("" + userProfile.getCountry());
        etProfileNotificationEmail.setText("" + userProfile.getNotifucationEmail());
        etProfileCurrency.setText("" + userProfile.getCurrency());
    }

    /**
     * A dialog opens only when a field gains focus, not when it loses it. Both finish callbacks
     * clear focus, so the field can open its picker again the next time it is focused.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.etProfileCountry:
                if (hasFocus) {
                    showSelectCountryDialog();
                }
                break;
            case R.id.etProfileCurrency:
                if (hasFocus) {
                    showSelectCurrencyDialog();
                }
                break;
        }
    }

    /**
     * A new dialog object is shown on every call; the chosen country comes back through
     * onFinishSelectCountryDialog.
     */
    private void showSelectCountryDialog() {
        FragmentManager fm = getSupportFragmentManager();
        SelectCountryDialog dialog = new SelectCountryDialog();
        dialog.show(fm, "fragment_select_country");

    }

    /**
     * Writes the chosen country and clears focus from the country field. It then moves the cursor
     * to the end of the notification email field, the next field to fill, and asks for the soft
     * keyboard there.
     */
    @Override
    public void onFinishSelectCountryDialog(String country) {
        etProfileCountry.setText(country);
        etProfileCountry.clearFocus();
        etProfileNotificationEmail.requestFocus();
        etProfileNotificationEmail.setSelection(etProfileNotificationEmail.getText().length());
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(etProfileNotificationEmail, InputMethodManager.SHOW_IMPLICIT);

        L.v("Selected Country " + country);
    }

    /**
     * A new dialog object is shown on every call; the chosen currency comes back through
     * onFinishSelectCurrencyDialog.
     */
    private void showSelectCurrencyDialog() {
        FragmentManager fm = getSupportFragmentManager();
        SelectCurrencyDialog dialog = new SelectCurrencyDialog();
        dialog.show(fm, "fragment_select_country");

    }

    /**
     * Stores the picked currency and clears focus so the field can open its picker again; unlike
     * the country callback, it does not move focus on or show the keyboard.
     */
    @Override
    public void onFinishSelectCurrencyDialog(String currency) {
        etProfileCurrency.setText(currency);
        etProfileCurrency.clearFocus();
        L.v("Selected Country " + currency);
    }

    /**
     * Only the edit button is handled here, and only a form that passes every check starts the
     * upload. Every click, that one included, is then passed on to the base class onClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivProfileEditBtn:

                if (isDataValid()) {
                    editProfileTask();
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * Currency is in this set so that, once enabled, it can take focus and open its picker.
     */
    private void enableEditing(boolean isEdit) {
        etProfileFirstName.setEnabled(isEdit);
        etProfileLastName.setEnabled(isEdit);
        etProfileCompany.setEnabled(isEdit);
        etProfileWebsite.setEnabled(isEdit);
        etProfilePhone.setEnabled(isEdit);
        etProfileAddress.setEnabled(isEdit);
        etProfileNotificationEmail.setEnabled(isEdit);
        etProfileCurrency.setEnabled(isEdit);
    }

    /**
     * Checks the fields from top to bottom and stops at the first problem, focusing that field and
     * flagging it, so one tap shows one error. Values are trimmed first, so input made only of
     * spaces counts as empty. Phone and notification email also pass through Utils.isValidPhone
     * and Utils.isValidEmail. The account email field is not checked. For example, a filled first
     * name with an empty last name returns false with focus on the last name field. The result is
     * true only when every check passes.
     */
    private boolean isDataValid() {
        boolean isValid = false;
        if (TextUtils.isEmpty(etProfileFirstName.getText().toString().trim())) {
            etProfileFirstName.requestFocus();
            etProfileFirstName.setError("Enter First Name");
        } else if (TextUtils.isEmpty(etProfileLastName.getText().toString().trim())) {
            etProfileLastName.requestFocus();
            etProfileLastName.setError("Enter Last Name");

        } else if (TextUtils.isEmpty(etProfileCompany.getText().toString().trim())) {
            etProfileCompany.requestFocus();
            etProfileCompany.setError("Enter Comapny Name");

        } else if (TextUtils.isEmpty(etProfileWebsite.getText().toString().trim())) {
            etProfileWebsite.requestFocus();
            etProfileWebsite.setError("Enter Store Website");

        } else if (TextUtils.isEmpty(etProfilePhone.getText().toString().trim())) {
            etProfilePhone.requestFocus();
            etProfilePhone.setError("Enter Phone Number");
        } else if (!Utils.isValidPhone(etProfilePhone.getText().toString().trim())) {
            etProfilePhone.requestFocus();
            etProfilePhone.setError("Enter Valid Phone Number");
        } else if (TextUtils.isEmpty(etProfileAddress.getText().toString().trim())) {
            etProfileAddress.requestFocus();
            etProfileAddress.setError("Enter Address");

        } else if (TextUtils.isEmpty(etProfileCountry.getText().toString().trim())) {
            etProfileCountry.requestFocus();
            // Country gets a Toast instead of setError because it is picked from a dialog.
            Toast.makeText(getContext(), "Select Country", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(etProfileNotificationEmail.getText().toString().trim())) {
            etProfileNotificationEmail.requestFocus();
            etProfileNotificationEmail.setError("Enter Notification Email Id");

        } else if (!Utils.isValidEmail(etProfileNotificationEmail.getText().toString().trim())) {
            etProfileNotificationEmail.requestFocus();
            etProfileNotificationEmail.setError("Enter Valid Notification Email Id");
        } else if (TextUtils.isEmpty(etProfileCurrency.getText().toString().trim())) {
            etProfileCurrency.requestFocus();
            etProfileCurrency.setError("Enter Currency");

        } else if (!TextUtils.isEmpty(etProfileCurrency.getText().toString().trim())) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Runs the update on an AsyncTask. onPreExecute shows a progress dialog on the UI thread,
     * doInBackground posts the form and returns the response body, and onPostExecute dismisses the
     * dialog and passes the body to parseJson(String).
     */
    private void editProfileTask() {
        new AsyncTask<HttpResponse, Integer, String>() {
            protected void onPreExecute() {

                pDialog = ProgressDialog.show(ProfileActivity.this, "", "Loading...");
                super.onPreExecute();
            }

            // Any exception while building or sending the request is caught and replaced by the
            // text "Sorry internal problem". parseJson(String) cannot parse that text as JSON, so
            // the user then sees the conversion failure toast.
            protected String doInBackground(HttpResponse... params) {
                String result = null;

                HttpClient httpClient = new DefaultHttpClient();
                HttpContext httpContext = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(Const.userProfielEditUrl);
                try {
                    // The progress listener has an empty body, so upload progress is not reported.
                    CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
                            new CustomMultiPartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {
                                }
                            });
                    // These part names are the fields the edit endpoint receives: vid carries the
                    // inherited userId, and the notification email is sent as email_notification.
                    multipartContent.addPart("action", new StringBody("update"));
                    multipartContent.addPart("vid", new StringBody(userId));
                    multipartContent.addPart("firstname", new StringBody(etProfileFirstName.getText().toString().trim()));
                    multipartContent.addPart("lastname", new StringBody(etProfileLastName.getText().toString().trim()));
                    multipartContent.addPart("email", new StringBody(etProfileEmail.getText().toString().trim()));
                    multipartContent.addPart("company", new StringBody(etProfileCompany.getText().toString().trim()));
                    multipartContent.addPart("website", new StringBody(etProfileWebsite.getText().toString().trim()));
                    multipartContent.addPart("phone", new StringBody(etProfilePhone.getText().toString().trim()));
                    multipartContent.addPart("address", new StringBody(etProfileAddress.getText().toString().trim()));
                    multipartContent.addPart("country", new StringBody(etProfileCountry.getText().toString().trim()));
                    multipartContent.addPart("email_notification", new StringBody(etProfileNotificationEmail.getText().toString().trim()));
                    multipartContent.addPart("currency", new StringBody(etProfileCurrency.getText().toString().trim()));

                    httpPost.setEntity(multipartContent);
                    HttpResponse response = httpClient.execute(httpPost, httpContext);
                    result = EntityUtils.toString(response.getEntity());
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "Sorry internal problem";
                } finally {
                    // Runs in finally, so the client's connections are released whether the post
                    // succeeded or failed.
                    httpClient.getConnectionManager().shutdown();
                }
                return result;
            }

            // Runs on the UI thread, where parseJson(String) may show toasts and finish the
            // activity.
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (pDialog != null)
                    pDialog.dismiss();
                pDialog = null;

                parseJson(result);
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Handles the update reply text. A null body is only logged, while text that is not JSON, or
     * has no status key, brings the conversion failure toast. On ok the server message is shown
     * and goBack closes the screen. On fail the message is shown and the form stays open, so the
     * user can try again.
     */
    public void parseJson(String response) {
        try {
            if (response != null) {
                L.v("Responce::" + response);
                JSONObject json = new JSONObject(response);
                if ("ok".equalsIgnoreCase(json.getString("status"))) {
                    L.e("status ok-->" + json.getString("message"));
                    Toast.makeText(getContext(), "" + json.getString("message"), Toast.LENGTH_SHORT).show();
                    goBack();
                } else if ("fail".equalsIgnoreCase(json.getString("status"))) {
                    Toast.makeText(getContext(), "" + json.getString("message"), Toast.LENGTH_SHORT).show();
                    L.e("Error msg-->" + json.getString("message"));
                } else {
                    L.e("Problem in Response");
                }
            } else {
                L.e("Resonse Null");
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(), getString(R.string.no_json_failed_to_convert_msg), Toast.LENGTH_SHORT).show();
            L.v("JSONException-->" + e.getMessage());
        }
    }

    /**
     * Returns RESULT_OK with an empty intent, so the caller learns the update succeeded but gets
     * no profile data back.
     */
    protected void goBack() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the activity itself, used wherever a Context is needed.
     */
    private Context getContext() {
        return ProfileActivity.this;
    }

    /**
     * Only request code 1, the profile load started by fetchData, is handled; the update does not
     * go through RequestCall.
     */
    @Override
    public void getOnResponce(JSONObject response, int req) {
        if (req == 1) {
            parseJson(response);
        }
    }

    /**
     * Error callbacks for the load request are not acted on; the fields keep whatever they already
     * held.
     */
    @Override
    public void getOnResponceError(int req) {
    }
}

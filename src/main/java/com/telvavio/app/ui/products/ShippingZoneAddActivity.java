/*
 * Collects a name plus state and country picks for a new shipping zone, posts them to the add
 * endpoint, and closes the screen when the server answers "ok". onCreate builds the form and sends
 * every click to onClick. Tapping the state or country field opens a multi-select dialog, and its
 * callback writes the pick into the field and into selectedStates or selectedCountries. The post
 * button runs isDataValid before addShippingZone, so a request goes out only once the name, states
 * and countries are all set. Reply text reaching onTaskCompleted is parsed and judged by
 * parseJson.
 */
package com.telvavio.app.ui.products;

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
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.ui.fragment.SelectMultipleCountryDialog;
import com.telvavio.app.ui.fragment.SelectMultipleStateDialog;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingZoneAddActivity extends BaseTabActivity implements SelectMultipleCountryDialog.SelectMultipleCountryDialogListener, SelectMultipleStateDialog.SelectMultipleStateDialogListener, View.OnClickListener, OnResponce,AsyncTaskCompleteListener {
    private EditText etProductShippingZoneAddName;
    private TextView etProductShippingZoneAddCountry;
    private TextView etProductShippingZoneAddState;
    private TextView ivProductShippingZoneAddCancelBtn;
    private TextView ivProductShippingZoneAddPostBtn;

    private TextView tvActionBarTitle;

    /**
     * Set only by the dialog callbacks, never by typing. isDataValid uses these to tell whether a
     * pick was made, but addShippingZone sends the field text instead.
     */
    private String selectedStates;
    private String selectedCountries;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Add Shipping Zone");
        inflater = LayoutInflater.from(this);
        // Inflating with a null parent drops the layout root's own size attributes, so the view is
        // attached below with explicit MATCH_PARENT params.
        View contents = inflater.inflate(R.layout.activity_product_shipping_zone_add, null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setActionBarTitle(tvActionBarTitle, "Add Shipping Zone");
        showBackButton(true);

        etProductShippingZoneAddName = (EditText) contents.findViewById(R.id.etProductShippingZoneAddName);
        etProductShippingZoneAddState = (TextView) contents.findViewById(R.id.etProductShippingZoneAddState);
        etProductShippingZoneAddCountry = (TextView) contents.findViewById(R.id.etProductShippingZoneAddCountry);

        ivProductShippingZoneAddPostBtn = (TextView) contents.findViewById(R.id.ivProductShippingZoneAddPostBtn);
        ivProductShippingZoneAddCancelBtn = (TextView) contents.findViewById(R.id.ivProductShippingZoneAddCancelBtn);

        // All four views share this activity as their listener, and onClick tells them apart by
        // view id.
        etProductShippingZoneAddState.setOnClickListener(this);
        etProductShippingZoneAddCountry.setOnClickListener(this);
        ivProductShippingZoneAddPostBtn.setOnClickListener(this);
        ivProductShippingZoneAddCancelBtn.setOnClickListener(this);
    }

    /**
     * Hands the dialog the field's current text under the "state" key. The user's choice comes
     * back through onFinishSelectMultipleStateDialog.
     */
    private void showSelectMultipleStateDialog(String state) {
        FragmentManager fm = getSupportFragmentManager();
        SelectMultipleStateDialog selectMultipleStateDialog = new SelectMultipleStateDialog();

        Bundle args = new Bundle();
        args.putString("state", state);
        selectMultipleStateDialog.setArguments(args);

        selectMultipleStateDialog.show(fm, "fragment_select_multiple_country");
    }

    @Override
    public void onFinishSelectMultipleStateDialog(String states) {
        // clearFocus drops focus that a failed isDataValid put on this field, and setError(null)
        // removes any error marker shown on it.
        etProductShippingZoneAddState.setText(states);
        etProductShippingZoneAddState.clearFocus();
        etProductShippingZoneAddState.setError(null);
        selectedStates = states;
        L.v("Selected States-->"+states);
    }

    /**
     * Same pattern as the state dialog, with the text passed under the "country" key and the
     * choice returned through onFinishSelectMultipleCountryDialog.
     */
    private void showSelectMultipleCountryDialog(String country) {
        FragmentManager fm = getSupportFragmentManager();
        SelectMultipleCountryDialog selectMultipleCountryDialog = new SelectMultipleCountryDialog();

        Bundle args = new Bundle();
        args.putString("country", country);
        selectMultipleCountryDialog.setArguments(args);

        selectMultipleCountryDialog.show(fm, "fragment_select_multiple_country");
    }

    @Override
    public void onFinishSelectMultipleCountryDialog(String countries) {
        etProductShippingZoneAddCountry.setText(countries);
        etProductShippingZoneAddCountry.clearFocus();
        etProductShippingZoneAddCountry.setError(null);
        selectedCountries = countries;
        L.v("Selected Country-->"+countries);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etProductShippingZoneAddState:
                showSelectMultipleStateDialog(etProductShippingZoneAddState.getText().toString());
                break;

            case R.id.etProductShippingZoneAddCountry:
                showSelectMultipleCountryDialog(etProductShippingZoneAddCountry.getText().toString());
                break;

            case R.id.ivProductShippingZoneAddPostBtn:
                // A failed check leaves the form open with the first missing item marked. Nothing
                // is sent.
                if (isDataValid())
                    addShippingZone();
                break;

            case R.id.ivProductShippingZoneAddCancelBtn:
                // No result is set here, so the caller receives the default cancelled result,
                // unlike goBack.
                finish();
                break;
        }
        // Runs after every case, including after finish() on cancel.
        super.onClick(v);
    }
    /**
     * Checks run in order (name, then states, then countries), and only the first failure is
     * shown. For example, a name of "   " trims to empty, so the name field gets focus and "Enter
     * Name" even if no states were picked either. The last branch is reached only with a non-empty
     * name, so it sets valid to true.
     */
    private boolean isDataValid() {
        boolean valid = false;
        if (TextUtils.isEmpty(etProductShippingZoneAddName.getText().toString().trim())) {
            etProductShippingZoneAddName.requestFocus();
            etProductShippingZoneAddName.setError("Enter Name");
        } else if (TextUtils.isEmpty(selectedStates)) {
            etProductShippingZoneAddState.requestFocus();
            Toast.makeText(getContext(), "Select States", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(selectedCountries)) {
            etProductShippingZoneAddCountry.requestFocus();
            Toast.makeText(getContext(), "Select Countries", Toast.LENGTH_LONG).show();
        } else if (!TextUtils.isEmpty(etProductShippingZoneAddName.getText().toString().trim())) {
            valid = true;
        }
        return valid;
    }
    /**
     * The endpoint travels in the same map as the form values under the "url" key. Request code 1
     * and "POST" go to RequestApiController with them. States and countries are the trimmed field
     * texts, not the selected* fields.
     */
    private void addShippingZone() {

        Map<String,String> params=new HashMap<String,String>();
        params.put("url", Const.productAddShippingZone);
        params.put("vid", userId);
        params.put("name", etProductShippingZoneAddName.getText().toString().trim());
        params.put("states", etProductShippingZoneAddState.getText().toString().trim());
        params.put("country", etProductShippingZoneAddCountry.getText().toString().trim());

        new RequestApiController(getContext(),params,true,1,"POST");

    }
    /**
     * Status is compared ignoring case, so "OK" also counts as success. A reply without a "status"
     * key, or an ok/fail reply without "message", throws JSONException and ends in the "Invalid
     * Json formate" toast. Any other status value shows "Invalid Response" and keeps the screen
     * open.
     */
    public void parseJson(JSONObject response) {
        try {
            if(response!=null){
                if("ok".equalsIgnoreCase(response.getString("status"))){
                    Toast.makeText(getContext(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                    goBack();
                }else if("fail".equalsIgnoreCase(response.getString("status"))){
                    Toast.makeText(getContext(), ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                    L.v("Error in Add Shipping Zone");
                }else{
                    L.v("Problem in Response");
                    Toast.makeText(getContext(), "Invalid Response", Toast.LENGTH_SHORT).show();
                }
            }else{
                L.v("Resonse Null");
                Toast.makeText(getContext(), "Response null", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            L.v("JSONException-->"+e.getMessage());
            Toast.makeText(getContext(), "Invalid Json formate", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * RESULT_OK with an empty Intent lets the starting activity tell a saved zone from a cancel.
     */
    protected void goBack() {
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the activity itself so the Toast calls and the request controller get this screen as
     * their context.
     */
    private ShippingZoneAddActivity getContext() {
        return ShippingZoneAddActivity.this;
    }

    /**
     * This screen does nothing with these two callbacks. Its reply handling sits in
     * onTaskCompleted.
     */
    @Override
    public void getOnResponce(JSONObject response, int req) {

    }

    @Override
    public void getOnResponceError(int req) {

    }

    /**
     * The req code is not checked, so every reply that reaches here goes to parseJson.
     */
    @Override
    public void onTaskCompleted(String responce, boolean requestLoading,int req) {
        // A null reply does nothing. Text that is not JSON is printed and reported to the user.
        if(responce!=null){
            try {
                JSONObject jsonObject=new JSONObject(responce);
                parseJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Invalid Response", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

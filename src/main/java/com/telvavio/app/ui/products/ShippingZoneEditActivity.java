/*
 * Loads an existing shipping zone into the same form layout the add screen uses, lets the user
 * change it, and posts the update. onCreate reads the user id from shared preferences and the zone
 * id from the launching Intent, then fetches the zone with request code 1. getOnResponce turns an
 * "ok" reply for that code into a ShippingZone through ParsingResponce and fills the fields with
 * setData. Saving sends request code 2 with action "update". onTaskCompleted acts only on that
 * code and returns RESULT_OK and closes on an "ok" status. Dialog picks change only the field
 * text, and that text is what the save sends.
 */
package com.telvavio.app.ui.products;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.telvavio.app.model.ShippingZone;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.ui.fragment.SelectMultipleCountryDialog;
import com.telvavio.app.ui.fragment.SelectMultipleStateDialog;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestApiController;
import com.telvavio.app.utils.RequestCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingZoneEditActivity extends BaseTabActivity implements SelectMultipleCountryDialog.SelectMultipleCountryDialogListener, SelectMultipleStateDialog.SelectMultipleStateDialogListener, View.OnClickListener, OnResponce,AsyncTaskCompleteListener {
    private EditText etProductShippingZoneAddName;
    private TextView etProductShippingZoneAddCountry;
    private TextView etProductShippingZoneAddState;
    private TextView ivProductShippingZoneAddCancelBtn;
    private TextView ivProductShippingZoneAddPostBtn;


    private TextView tvActionBarTitle;
    private SharedPreferences prefs;
    /**
     * Read from preferences in onCreate. It is null when no id is stored, and the "" +
     * concatenations below then turn it into the text "null".
     */
    private String userId;
    /**
     * Taken from the "zone_id" extra of the launching Intent. It is null when the extra is
     * missing.
     */
    private String zone_id;
    /**
     * Starts empty and is replaced by whatever ParsingResponce returns for a successful load.
     */
    private ShippingZone shippingZone;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Edit Shipping Zone");
        inflater = LayoutInflater.from(this);
        // Reuses the add layout, which is why the view ids and fields keep the "Add" names.
        View contents = inflater.inflate(R.layout.activity_product_shipping_zone_add, null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);
        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setActionBarTitle(tvActionBarTitle, "Edit Shipping Zone");
        showBackButton(true);

        etProductShippingZoneAddName = (EditText) contents.findViewById(R.id.etProductShippingZoneAddName);
        etProductShippingZoneAddState = (TextView) contents.findViewById(R.id.etProductShippingZoneAddState);
        etProductShippingZoneAddCountry = (TextView) contents.findViewById(R.id.etProductShippingZoneAddCountry);

        ivProductShippingZoneAddPostBtn = (TextView) contents.findViewById(R.id.ivProductShippingZoneAddPostBtn);
        ivProductShippingZoneAddCancelBtn = (TextView) contents.findViewById(R.id.ivProductShippingZoneAddCancelBtn);

        etProductShippingZoneAddState.setOnClickListener(this);
        etProductShippingZoneAddCountry.setOnClickListener(this);
        ivProductShippingZoneAddPostBtn.setOnClickListener(this);
        ivProductShippingZoneAddCancelBtn.setOnClickListener(this);

        // The private preferences file and the user-id key both use the app package name.
        prefs = getSharedPreferences("com.telvavio.app", MODE_PRIVATE);
        userId = prefs.getString("com.telvavio.app.user_id", null);

        zone_id = getIntent().getStringExtra("zone_id");

        shippingZone = new ShippingZone();

        // The format string takes the user id first and the zone id second. With a missing extra,
        // the zone part becomes "null".
        String url = String.format(Const.productShippingZoneEdit, "" + userId,""+zone_id);
        // Request code 1 marks this load. getOnResponce acts only on that code.
        new RequestCall(getContext(), url, 1, true);
    }


    /**
     * Copies name, states and countries straight into the fields. It runs after a successful load
     * and overwrites anything typed before the reply arrived.
     */
    public void setData(ShippingZone shippingZone) {
        etProductShippingZoneAddName.setText(shippingZone.getName());
        etProductShippingZoneAddState.setText(shippingZone.getStates());
        etProductShippingZoneAddCountry.setText(shippingZone.getCountries());
    }

    /**
     * Sends the field's current text under the "state" key. The choice returns through
     * onFinishSelectMultipleStateDialog.
     */
    private void showSelectMultipleStateDialog(String state) {
        FragmentManager fm = getSupportFragmentManager();
        SelectMultipleStateDialog selectMultipleStateDialog = new SelectMultipleStateDialog();

        Bundle args = new Bundle();
        args.putString("state", state);
        selectMultipleStateDialog.setArguments(args);

        selectMultipleStateDialog.show(fm, "fragment_select_multiple_country");
    }

    /**
     * Unlike the add screen, no separate selection is kept. The field text alone carries the
     * choice to addShippingZone.
     */
    @Override
    public void onFinishSelectMultipleStateDialog(String states) {
        etProductShippingZoneAddState.setText(states);
        etProductShippingZoneAddState.clearFocus();
        etProductShippingZoneAddState.setError(null);
    }

    /**
     * Sends the field's current text under the "country" key. The choice returns through
     * onFinishSelectMultipleCountryDialog.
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
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without a result, and super.onClick still runs after every case.
        switch (v.getId()) {
            case R.id.etProductShippingZoneAddState:
                showSelectMultipleStateDialog(etProductShippingZoneAddState.getText().toString());
                break;

            case R.id.etProductShippingZoneAddCountry:
                showSelectMultipleCountryDialog(etProductShippingZoneAddCountry.getText().toString());
                break;

            case R.id.ivProductShippingZoneAddPostBtn:
                if (isDataValid())
                    addShippingZone();
                break;

            case R.id.ivProductShippingZoneAddCancelBtn:
                finish();
                break;
        }
        super.onClick(v);
    }
    /**
     * Only the name is checked. Empty states or countries pass and are sent as empty strings. The
     * else-if branch is reached only with a non-empty name, so it always sets true.
     */
    private boolean isDataValid() {
        boolean valid = false;
        if (TextUtils.isEmpty(etProductShippingZoneAddName.getText().toString().trim())) {
            etProductShippingZoneAddName.requestFocus();
            etProductShippingZoneAddName.setError("Enter Name");
        }  else if (!TextUtils.isEmpty(etProductShippingZoneAddName.getText().toString().trim())) {
            valid = true;
        }
        return valid;
    }

    /**
     * Sends an update rather than an add: the "update" action and zone_id are added to the form
     * values. Request code 2 is the code onTaskCompleted waits for.
     */
    private void addShippingZone() {
        Map<String,String> params=new HashMap<String,String>();
        params.put("url", Const.productShippingZoneEditSave);
        params.put("action", "update");
        params.put("vid", ""+userId);
        params.put("zone_id", ""+zone_id);
        params.put("name", etProductShippingZoneAddName.getText().toString().trim());
        params.put("states", etProductShippingZoneAddState.getText().toString().trim());
        params.put("country", etProductShippingZoneAddCountry.getText().toString().trim());

        new RequestApiController(getContext(),params,true,2,"POST");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private ShippingZoneEditActivity getContext() {
        return ShippingZoneEditActivity.this;
    }


    /**
     * Only request code 1 is handled. On "fail", the server message is shown. Any other status, a
     * null reply or a JSONException (such as a missing "status" key) is only logged, so the form
     * stays empty or as typed.
     */
    @Override
    public void getOnResponce(JSONObject response, int req) {
        try {
            if (req == 1) {
                if (response != null) {
                    if ("ok".equalsIgnoreCase(response.getString("status"))) {
                        shippingZone = new ParsingResponce(getContext()).shippingZData(shippingZone, response);
                        setData(shippingZone);
                    } else if ("fail".equalsIgnoreCase(response.getString("status"))) {
                        Toast.makeText(ShippingZoneEditActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                        L.v("Error in Add Shipping Zone");
                    }
                } else {
                    L.v("Resonse Null");
                }
            }
        } catch (JSONException e) {
            L.v("Error-->"+e.getMessage());
        }
    }

    /**
     * RESULT_OK with an empty Intent tells the starting activity that the zone was saved.
     */
    protected void goBack() {
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }
    /**
     * Request errors get no handling on this screen.
     */
    @Override
    public void getOnResponceError(int req) {

    }

    /**
     * Replies with any code other than 2 are ignored here. For code 2, text that does not parse,
     * or that lacks "status" or a needed "message", ends in the "Invalid Json formate" toast. A
     * status other than ok or fail shows "Invalid Response".
     */
    @Override
    public void onTaskCompleted(String responce, boolean requestLoading, int req) {

        if (req == 2) {
            try {
                JSONObject jsonObject=new JSONObject(responce);
                if(jsonObject!=null){
                    // As on the add screen, the status is compared ignoring case, and only "ok"
                    // closes the screen.
                    if("ok".equalsIgnoreCase(jsonObject.getString("status"))){
                        Toast.makeText(getContext(), ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        goBack();
                    }else if("fail".equalsIgnoreCase(jsonObject.getString("status"))){
                        Toast.makeText(getContext(), ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                L.v("Error-->"+e.getMessage());
                Toast.makeText(getContext(), "Invalid Json formate", Toast.LENGTH_SHORT).show();
            }
        }


    }
}

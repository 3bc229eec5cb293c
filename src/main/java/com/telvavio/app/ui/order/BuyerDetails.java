/*
 * Shows one order's buyer details as a column of labelled rows. onCreate inflates the layout into
 * mainView from BaseActivity, binds the row views and asks the server for the buyer of the
 * intent's order_id. The reply comes back through getOnResponce with request code 1 and goes to
 * parseJson, which builds a Buyer and hands it to fillData. fillData reveals only the rows with
 * text and uses the shared counter to alternate their background colours.
 */
package com.telvavio.app.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Buyer;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.RequestCall;

import org.json.JSONObject;

public class BuyerDetails extends BaseActivity implements OnResponce {
	private View contents;
	private LinearLayout llBuyerDetailsFirstName,llBuyerDetailsLastName,llBuyerDetailsAddress1,llBuyerDetailsAddress2,llBuyerDetailsCountry,llBuyerDetailsState,llBuyerDetailsCity,llBuyerDetailsZip,llBuyerDetailsEmail,llBuyerDetailsPhone,llBuyerDetailsFax;
	private TextView tvBuyerDetailsFirstName,tvBuyerDetailsLastName,tvBuyerDetailsAddress1,tvBuyerDetailsAddress2,tvBuyerDetailsCountry,tvBuyerDetailsState,tvBuyerDetailsCity,tvBuyerDetailsZip,tvBuyerDetailsEmail,tvBuyerDetailsPhone,tvBuyerDetailsFax;
	/**
	 * Number of rows made visible so far; its parity picks each next row's colour. It starts at 0
	 * and is never reset, so a second fillData call would continue the pattern from where the
	 * first one stopped.
	 */
	private int counter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The string passed to the BaseActivity onCreate is the screen title.
		super.onCreate(savedInstanceState,"Buyer Details");
		inflater = LayoutInflater.from(this);
		contents = inflater.inflate(R.layout.activity_buyer_details, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The content must be in mainView before bindViews runs, because findViewById only finds
		// views that are attached to this activity.
		mainView.addView(contents, accParams);
		showBackButton(true);
	
		// bindViews must come before fetchData so that the row fields are set before any response
		// can reach fillData.
		bindViews();
		fetchData();
	}
	 
	public void fetchData(){
		// The order_id extra is read on every call; a missing extra is formatted into the request
		// as the text "null".
		String orderId = getIntent().getStringExtra("order_id");
		String requestString = String.format(Const.orderBuyerDetails,orderId+"");
		// Request code 1 is the value that getOnResponce matches to send the reply to parseJson.
		new RequestCall(getContext(), requestString, 1, true);
	}
	
	private void bindViews() {
		llBuyerDetailsFirstName = (LinearLayout) findViewById(R.id.llBuyerDetailsFirstName);
		tvBuyerDetailsFirstName = (TextView) findViewById(R.id.tvBuyerDetailsFirstName);
		llBuyerDetailsLastName  = (LinearLayout) findViewById(R.id.llBuyerDetailsLastName);
		tvBuyerDetailsLastName = (TextView) findViewById(R.id.tvBuyerDetailsLastName);
		llBuyerDetailsAddress1  = (LinearLayout) findViewById(R.id.llBuyerDetailsAddress1);
		tvBuyerDetailsAddress1 = (TextView) findViewById(R.id.tvBuyerDetailsAddress1);
		llBuyerDetailsAddress2  = (LinearLayout) findViewById(R.id.llBuyerDetailsAddress2);
		tvBuyerDetailsAddress2 = (TextView) findViewById(R.id.tvBuyerDetailsAddress2);
		llBuyerDetailsCountry  = (LinearLayout) findViewById(R.id.llBuyerDetailsCountry);
		tvBuyerDetailsCountry = (TextView) findViewById(R.id.tvBuyerDetailsCountry);
		llBuyerDetailsState  = (LinearLayout) findViewById(R.id.llBuyerDetailsState);
		tvBuyerDetailsState = (TextView) findViewById(R.id.tvBuyerDetailsState);
		llBuyerDetailsCity  = (LinearLayout) findViewById(R.id.llBuyerDetailsCity);
		tvBuyerDetailsCity = (TextView) findViewById(R.id.tvBuyerDetailsCity);
		llBuyerDetailsZip  = (LinearLayout) findViewById(R.id.llBuyerDetailsZip);
		tvBuyerDetailsZip = (TextView) findViewById(R.id.tvBuyerDetailsZip);
		llBuyerDetailsEmail  = (LinearLayout) findViewById(R.id.llBuyerDetailsEmail);
		tvBuyerDetailsEmail = (TextView) findViewById(R.id.tvBuyerDetailsEmail);
		llBuyerDetailsPhone  = (LinearLayout) findViewById(R.id.llBuyerDetailsPhone);
		tvBuyerDetailsPhone = (TextView) findViewById(R.id.tvBuyerDetailsPhone);
		llBuyerDetailsFax  = (LinearLayout) findViewById(R.id.llBuyerDetailsFax);
		tvBuyerDetailsFax = (TextView) findViewById(R.id.tvBuyerDetailsFax);
	}
	
	/**
	 * A null response is ignored. Buyer keys are read with optString, so a missing key gives an
	 * empty field whose row is skipped. Any status other than "ok" (compared
	 * ignoring case) shows the server's Message in a toast instead.
	 */
	private void parseJson(JSONObject response){
		if(response != null){
			try {
				// getString throws when the response has no status key; the catch below only
				// prints the stack trace, so nothing appears on screen.
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					Buyer buyer = new Buyer();
					buyer.setFirstName(response.optString("FirstName"));
					buyer.setLastName(response.optString("LastName"));
					buyer.setAddress1(response.optString("Address1"));
					buyer.setAddress2(response.optString("Address2"));
					buyer.setCountry(response.optString("Country"));
					buyer.setState(response.optString("State"));
					buyer.setCity(response.optString("City"));
					buyer.setZip(response.optString("ZIP"));
					buyer.setEmail(response.optString("Email"));
					buyer.setPhone(response.optString("Phone"));
					buyer.setFax(response.optString("Fax"));
					
					fillData(buyer);
				}else{
					// If the reply has no Message key, getString throws here and no toast is
					// shown.
					Toast.makeText(getContext(), response.getString("Message"),Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// A failure anywhere in this block leaves every row as it was, with no message to
				// the user.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each of the eleven fields is handled in the same way and in a fixed order: a field that is
	 * null or empty is skipped, which leaves its row as the layout set it. A non-empty field gets
	 * its text, is made visible and takes the colour given by the counter. The order of the blocks
	 * decides the stripe pattern. For example, if FirstName is empty and LastName and Address1 are
	 * present, LastName is white (counter 0) and Address1 is grey (counter 1), so visible
	 * neighbours always differ.
	 */
	private void fillData(Buyer buyer){
//		First Name
		if(!TextUtils.isEmpty(buyer.getFirstName())){
			// Even counts give white and odd counts give grey, so counter values 0, 1, 2 produce
			// white, grey, white.
			if(counter % 2 == 0){
				llBuyerDetailsFirstName.setBackgroundResource(R.color.bg_white);
			}else{
				llBuyerDetailsFirstName.setBackgroundResource(R.color.bg_grey);
			}
			tvBuyerDetailsFirstName.setText(buyer.getFirstName());
			llBuyerDetailsFirstName.setVisibility(View.VISIBLE);
			counter++;
		}
		
		// Last Name 
		if(!TextUtils.isEmpty(buyer.getLastName())){
			if(counter % 2 == 0){
				llBuyerDetailsLastName.setBackgroundResource(R.color.bg_white);
			}else{
				llBuyerDetailsLastName.setBackgroundResource(R.color.bg_grey);
			}
			tvBuyerDetailsLastName.setText(buyer.getLastName());
			llBuyerDetailsLastName.setVisibility(View.VISIBLE);
			counter++;
		}
		// Address 1
		if(!TextUtils.isEmpty(buyer.getAddress1())){
			if(counter % 2 == 0){
				llBuyerDetailsAddress1.setBackgroundResource(R.color.bg_white);
			}else{
				llBuyerDetailsAddress1.setBackgroundResource(R.color.bg_grey);
			}
			tvBuyerDetailsAddress1.setText(buyer.getAddress1());
			llBuyerDetailsAddress1.setVisibility(View.VISIBLE);
			counter++;
		}
		// Address 2 
		if(!TextUtils.isEmpty(buyer.getAddress2())){
			if(counter % 2 == 0){
				llBuyerDetailsAddress2.setBackgroundResource(R.color.bg_white);
			}else{
				llBuyerDetailsAddress2.setBackgroundResource(R.color.bg_grey);
			}
			tvBuyerDetailsAddress2.setText(buyer.getAddress2());
			llBuyerDetailsAddress2.setVisibility(View.VISIBLE);
			counter++;
		}
		// Country
		if(!TextUtils.isEmpty(buyer.getCountry())){
			if(counter % 2 == 0){
				llBuyerDetailsCountry.setBackgroundResource(R.color.bg_white);
			}else{
				llBuyerDetailsCountry.setBackgroundResource(R.color.bg_grey);
			}
			tvBuyerDetailsCountry.setText(buyer.getCountry());
			llBuyerDetailsCountry.setVisibility(View.VISIBLE);
			counter++;
		}
		// State 
		if(!TextUtils.isEmpty(buyer.getState())){
			if(counter % 2 == 0){
				llBuyerDetailsState.setBackgroundResource(R.color.bg_white);
			}else{
				llBuyerDetailsState.setBackgroundResource(R.color.bg_grey);
			}
			 tvBuyerDetailsState.setText(buyer.getState());
			 llBuyerDetailsState.setVisibility(View.VISIBLE);
			counter++;
		}
		// City 
		if(!TextUtils.isEmpty(buyer.getCity())){
			if(counter % 2 == 0){
				llBuyerDetailsCity.setBackgroundResource(R.color.bg_white);
			}else{
				llBuyerDetailsCity.setBackgroundResource(R.color.bg_grey);
			}
			tvBuyerDetailsCity.setText(buyer.getCity());
			llBuyerDetailsCity.setVisibility(View.VISIBLE);
			counter++;
		}
		// ZIP 
		if(!TextUtils.isEmpty(buyer.getZip())){
			if(counter % 2 == 0){
				llBuyerDetailsZip.setBackgroundResource(R.color.bg_white);
			}else{
				llBuyerDetailsZip.setBackgroundResource(R.color.bg_grey);
			}
			tvBuyerDetailsZip.setText(buyer.getZip());
			llBuyerDetailsZip.setVisibility(View.VISIBLE);
			counter++;
		}
		// Email
		if(!TextUtils.isEmpty(buyer.getEmail())){
			if(counter % 2 == 0){
				llBuyerDetailsEmail.setBackgroundResource(R.color.bg_white);
			}else{
				llBuyerDetailsEmail.setBackgroundResource(R.color.bg_grey);
			}
			tvBuyerDetailsEmail.setText(buyer.getEmail());
			llBuyerDetailsEmail.setVisibility(View.VISIBLE);
			counter++;
		}
		
		// Phone
		if(!TextUtils.isEmpty(buyer.getPhone())){
			if(counter % 2 == 0){
				llBuyerDetailsPhone.setBackgroundResource(R.color.bg_white);
			}else{
				llBuyerDetailsPhone.setBackgroundResource(R.color.bg_grey);
			}
			tvBuyerDetailsPhone.setText(buyer.getPhone());
			llBuyerDetailsPhone.setVisibility(View.VISIBLE);
			counter++;
		}
		// Fax
		if(!TextUtils.isEmpty(buyer.getFax())){
			if(counter % 2 == 0){
				llBuyerDetailsFax.setBackgroundResource(R.color.bg_white);
			}else{
				llBuyerDetailsFax.setBackgroundResource(R.color.bg_grey);
			}
			tvBuyerDetailsFax.setText(buyer.getFax());
			llBuyerDetailsFax.setVisibility(View.VISIBLE);
			counter++;
		}
	}
	
	
	/**
	 * Returns the activity itself as the Context for requests and toasts.
	 */
	private Context getContext() {
		return this;
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		// Only request code 1 is sent by this class; any other code is ignored.
		switch (req) {
		case 1:
			parseJson(response);
			break;
		default:
			break;
		}
	}

	/**
	 * A failed request does nothing here, so the rows stay as they are and no message is shown.
	 */
	@Override
	public void getOnResponceError(int req) {
	}
}

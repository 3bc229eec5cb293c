/*
 * Lists the banner ad packages for the current user and sells the tapped package. Every resume
 * refetches the list with a request tagged 1. Tapping the first row sends a purchase request
 * tagged 2 at once. Any other row first goes through PayPal: an AsyncTask initialises the library,
 * and a worker thread builds the payment. A Handler on the main thread then opens checkout, and a
 * RESULT_OK reply sends the same purchase request. totalCost and packageID carry the tapped row
 * across these asynchronous steps.
 */
package com.telvavio.app.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.AllAdPackageListAdapter;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.AdPackageBean;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestCall;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class AllAdPackages extends BaseActivity implements OnResponce,AdapterView.OnItemClickListener
{
	private TextView tvNoItemFound,tvActionBarTitle;
	private ListView lstAllAdPackages;
	
	private ArrayList<AdPackageBean> adPackageList ;
	private AllAdPackageListAdapter adapter;
	
	/**
	 * Set in onItemClick and read later by nextScreen and buyPackage. A second tap before the flow
	 * ends overwrites them.
	 */
	private float totalCost;
	private String packageID;
	
	private final int PAYPAL_ID=10001;
	private final String CURR_TYPE = "USD";
	
	/**
	 * Dialog for the payment-building step. PaypalAsuTask declares its own dialog with the same
	 * name, which shadows this field inside the task.
	 */
	private ProgressDialog pDialog;
	/**
	 * Created in startPayPay on the main thread, so handleMessage runs there even though
	 * nextScreen's worker thread posts to it.
	 */
	private Handler mHandler;
	private PayPalPayment newPayment;
	
	private PaypalAsuTask mPATask;
	
	/**
	 * Goes straight to nextScreen, so it depends on startPayPay having already created mHandler.
	 */
	View.OnClickListener payPalBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			nextScreen();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, "Banner Ad Packages");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_all_ad_packages, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);
		tvActionBarTitle=(TextView)findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle,"Banner Ad Packages");

		lstAllAdPackages = (ListView)contents.findViewById(R.id.lstAllAdPackages);
		lstAllAdPackages.setOnItemClickListener(this);
		tvNoItemFound=(TextView)contents.findViewById(R.id.tvNoItemFound);

		showBackButton(true);
		adPackageList = new ArrayList<AdPackageBean>();
		adapter = new AllAdPackageListAdapter(getContext(), adPackageList);
		lstAllAdPackages.setAdapter(adapter);
		
	}

	@Override
	protected void onPause()
	{
		showContent();
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	
		// Emptying the adapter before the fetch keeps the old rows from showing while the reply is
		// pending.
		if (adPackageList != null)
		{
			adPackageList.clear();
			adapter.notifyDataSetChanged();
		}
		fetchAllPackageList();
	}

	public void fetchAllPackageList()
	{
		// userId fills the first placeholder and the literal "1" fills the second.
		String url = String.format(Const.AdPackages,""+userId,"1");
		new RequestCall(getContext(), url, 1, true);
	}
	
	private void buyPackage()
	{
		try
		{
			 // The current time fills the third placeholder, so two purchases of the same package
			 // produce different URLs.
			 String requestUrl = String.format(Const.purchagePackage, userId,packageID,System.currentTimeMillis());
			// Creating http url request to purchage
			 new RequestCall(getContext(), requestUrl, 2, true);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	@Override
	public void getOnResponce(JSONObject response, int req)
	{
		if (req == 1 && response != null)
		{
			try
			{
				L.v("Responce:::"+response);
				adPackageList = new ParsingResponce(getContext()).adPackages(adPackageList, response);
				if(adPackageList != null && adPackageList.size() > 0)
				{
					recordFound();
					adapter.notifyDataSetChanged();
				}
				else
				{
					recordNotFound();
					// If "message" is missing, getString throws after recordNotFound has run, and
					// the label keeps its old text.
					tvNoItemFound.setText(""+response.getString("message"));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				recordNotFound();
			}
		}
		else if (req == 2 && response != null)
		{
			try{
				// On "ok", a dialog shows the server message, and optString yields an empty text
				// if the message is absent. On "fail", the message goes to both the label and a
				// toast.
				if("ok".equalsIgnoreCase(response.getString("status"))){
					  AlertDialog.Builder bld = new AlertDialog.Builder(this);
					  bld.setMessage(response.optString("message"));
					  bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) { 
					          // Do nothing, but close the dialog
					          dialog.dismiss();
					      }
					  });
					  bld.create().show();
				}
				else if("fail".equalsIgnoreCase(response.getString("status")))
				{
					tvNoItemFound.setText(""+response.getString("message"));
					Toast.makeText(getContext(), ""+response.getString("message"),
							  Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				e.printStackTrace();
				L.v("JSONException-->"+e.getMessage());
			}
		}
		else
		{
			recordNotFound();
		}
	}
	
	
	public void recordNotFound() {
		lstAllAdPackages.setVisibility(View.GONE);
		tvNoItemFound.setVisibility(View.VISIBLE);
	}
	public void recordFound() {
		lstAllAdPackages.setVisibility(View.VISIBLE);
		tvNoItemFound.setVisibility(View.GONE);
	}
	@Override
	public void getOnResponceError(int req) {}

	private Context getContext()
	{
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		// Row 0 is bought with no payment step, and every other row is paid through PayPal first.
		// A non-numeric price makes Float.parseFloat throw here, and nothing catches it; a price
		// of "9.99" gives a totalCost of 9.99f.
		if(pos==0)
		{
			totalCost=Float.parseFloat(adPackageList.get(pos).getPrice());
			packageID=adPackageList.get(pos).getPackageId();
			buyPackage();
		}else{
			totalCost=Float.parseFloat(adPackageList.get(pos).getPrice());
			packageID=adPackageList.get(pos).getPackageId();
			startPayPay();
		}
	}
	
	private void startPayPay()
	{
		pDialog = new ProgressDialog(getContext());
		
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(1==msg.what){
					pDialog.cancel();
					
					// newPayment was assigned on the worker thread before it posted message 1, so
					// it is set by the time checkout reads it.
					Intent checkoutIntent = PayPal.getInstance().checkout(
				    		newPayment, getContext());
				    startActivityForResult(checkoutIntent, 2);
					
				}
			}
		};
		
		paypalLoad();
	}

	public void paypalLoad() {
		
		mPATask = new PaypalAsuTask();
		mPATask.execute();
	}

	/**
	 * Runs the PayPal library initialisation off the main thread. onPostExecute runs back on the
	 * main thread, starts nextScreen, and then closes the task's own dialog.
	 */
	private class PaypalAsuTask extends AsyncTask<Void, Void, Void>{
		ProgressDialog pDialog=new ProgressDialog(getContext());
		
		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Initializing PayPal library...");
			pDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			PayPal pp = PayPal.getInstance();
			pp.initWithAppID(getApplicationContext(), "YOUR_PAYPAL_APP_ID",
					0x1).setLanguage("en_US");
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			nextScreen();
			pDialog.cancel();
		}
	}
	private void nextScreen()
	{
		pDialog = new ProgressDialog(getContext());
		pDialog.setMessage(" Loding paypal Login Page ...");
		pDialog.show();
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				// Float.toString gives the short decimal form, so 9.99f becomes "9.99" and then
				// exactly 9.99. Passing the float to BigDecimal directly would keep its long
				// binary expansion instead.
				BigDecimal totalAmount = new BigDecimal(Float.toString(totalCost));

				newPayment = new PayPalPayment();
				newPayment.setSubtotal(totalAmount);
				newPayment.setPaymentType(1);
				newPayment.setCurrencyType("USD");
				newPayment.setRecipient("payments@merchant.example");
				newPayment.setMerchantName("Sample Merchant");
				// Sending message 1 hands control back to the main thread, which cancels the
				// dialog and launches checkout with request code 2.
				mHandler.sendEmptyMessage(1);
				
			}
		};
		Thread th = new Thread(r);
		th.start();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancelling the task stops onPostExecute from running, so no payment screen opens after
		// the user leaves.
		if(null!=mPATask)
		mPATask.cancel(true);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The switch looks only at resultCode: RESULT_OK records the purchase through buyPackage
		// using the stored packageID. RESULT_CANCELED shows a toast. A result of 2 is treated as a
		// PayPal failure, and its error extras are read from the returned intent.
		switch (resultCode) {

		
		case Activity.RESULT_OK:
			String payKey = intent.getStringExtra("com.paypal.android.PAY_KEY");
			buyPackage();
			break;
		case Activity.RESULT_CANCELED:
			Toast.makeText(getContext(), "Payment was canceled",
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			String errorID = intent
					.getStringExtra("com.paypal.android.ERROR_ID");
			String errorMessage = intent
					.getStringExtra("com.paypal.android.ERROR_MESSAGE");
			/**
			 * Tell the user their payment was not successful
			 */
			Toast.makeText(getContext(), ("Payment failed - ") + errorMessage,
					Toast.LENGTH_LONG).show();
			break;
		}
	}
}

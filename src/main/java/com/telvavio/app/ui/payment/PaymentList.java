/*
 * Lets a user view and edit the settings of several payment methods in an expandable list, then
 * post all of them back in one request. onResume clears the shared paymentMethodList and requests
 * the method list. getOnResponce turns each top-level JSON key into a PaymentModel group holding
 * one PaymentDetailModel child. The inner adapter reads that same list to draw groups and
 * children, and the child rows' text watchers and checkbox listeners write edits straight into the
 * detail models. The save button turns the list back into JSON, and onTaskCompleted shows the
 * server's message and finishes with RESULT_OK when the status is ok.
 */
package com.telvavio.app.ui.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;
import com.telvavio.app.utils.RequestCall;
import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for list clicks, group expansion and both request callbacks, so the
 * request codes 1 (loading the list) and 2 (saving it) are how each callback tells its replies
 * apart.
 */
public class PaymentList extends BaseActivity implements OnResponce,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnGroupExpandListener, AsyncTaskCompleteListener
{
	private RequestQueue queue;
	private ExpandableListView listView;
	private PaymentExpandableListAdapter adapter;
	 
	/**
	 * The one list shared by the response parser, the adapter and the save handler; the adapter
	 * indexes it directly, so every change must be followed by notifyDataSetChanged before the
	 * list redraws.
	 */
	private ArrayList<PaymentModel> paymentMethodList = new ArrayList<PaymentModel>();

	private TextView tvPaymentSave;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, "PaymentList");
		inflater = LayoutInflater.from(this);
		// Inflated with a null parent and then added to mainView with explicit match-parent
		// params, because inflating without a parent does not apply the layout root's own params.
		View contents = inflater.inflate(R.layout.payment_expandable_listview,null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);
		showBackButton(true);

		// The screen width in pixels is needed to place the group expand indicator measured from
		// the right edge.
		DisplayMetrics dis = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dis);
		int tempWidth = dis.widthPixels;
		listView = (ExpandableListView) contents.findViewById(R.id.listPayment);
		// setIndicatorBoundsRelative exists only from API 18, so older devices use the absolute
		// variant. Either way the indicator sits in a strip near the right edge: on a
		// 1080-pixel-wide screen, if GetPixelFromDips returns 150 and 15 for 50 and 5, the bounds
		// are 930 to 1065.
		if (Build.VERSION.SDK_INT < 18)
		{
			listView.setIndicatorBounds(tempWidth - GetPixelFromDips(50.0f),
					tempWidth - GetPixelFromDips(5.0f));
		} else
		{
			listView.setIndicatorBoundsRelative(tempWidth- GetPixelFromDips(50.0f), tempWidth- GetPixelFromDips(5.0f));
		}
		
		tvPaymentSave = (TextView) contents.findViewById(R.id.tvPaymentSave);

		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);
		listView.setOnGroupExpandListener(this);
		// The adapter keeps this activity as its context and later casts it back to Activity to
		// get a layout inflater, so it must be given an Activity.
		adapter = new PaymentExpandableListAdapter(getContext());
		listView.setAdapter(adapter);
		tvPaymentSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try
				{
					// Builds one JSON object keyed by payment name, the same shape getOnResponce
					// parses, e.g.
					// {"PayPal":{"is_checked":"1","image":"...","param":{"email":"..."}}}.
					JSONObject jo = new JSONObject();
					for (int i = 0; i < paymentMethodList.size(); i++)
					{
						JSONObject jd = new JSONObject();		
						// Each detail's fields go into the same jd object, so with several details
						// the last one's values remain; the parser creates exactly one detail per
						// method.
						for (int j = 0; j < paymentMethodList.get(i).getDetails().size(); j++)
						{
							// The flag is written as the strings "1" and "0", the form the parser
							// reads back.
							if (paymentMethodList.get(i).getDetails().get(j).isIs_checked()) {
								jd.put("is_checked","1");
							} else {
								jd.put("is_checked","0");
							}
							jd.put("image",paymentMethodList.get(i).getDetails().get(j).getImage());
							JSONObject jdi = new JSONObject();
							// Copies every param key, including keys no edit field shows, so
							// values supplied by the server are sent back unchanged.
							for (String key : paymentMethodList.get(i).getDetails().get(j).getParams().keySet()) {
								jdi.put(key,paymentMethodList.get(i).getDetails().get(j).getParams().get(key));
							}
							jd.put("param", jdi);
						}
						// Names come from the keys of a JSON object, which are distinct, so no
						// entry overwrites another here.
						jo.put(paymentMethodList.get(i).getPaymentName(),jd);
					}
					L.e("set data : "+paymentMethodList.size()+" methods");
					Map<String, String> params = new HashMap<String, String>();
					// The target URL travels as the "url" parameter beside the username and the
					// JSON text under "data"; username+"" yields the text "null" when username is
					// null.
					params.put("url",Const.settingPayment);
					params.put("username", username+"");
					params.put("data", jo.toString()+"");
					// The 2 passed here is the request code onTaskCompleted checks before handling
					// the reply.
					new RequestApiController(getContext(), params, true, 2,"POST");
					
				} catch (Exception e)
				{
					// A JSON failure while building is only printed; since the request is sent
					// after the loop, nothing is posted in that case.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id)
	{
		// Returning false lets the list perform its default expand or collapse, which in turn
		// calls onGroupExpand.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id)
	{
		L.v("child clck");

		// Returning false leaves the click unconsumed; editing happens through the widgets inside
		// the child row.
		return false;
	}

	@Override
	protected void onResume()
	{
		// Clearing first makes each resume rebuild the list from the server instead of appending a
		// second copy, and notifying at once drops the old rows before the reply arrives. Unsaved
		// edits are discarded by this.
		paymentMethodList.clear();
		adapter.notifyDataSetChanged();
		fetchShippingCostList();
		super.onResume();
	}

	private void fetchShippingCostList()
	{
		// The format string takes the username as its only argument; the 1 passed to RequestCall
		// is the code getOnResponce checks before parsing.
		String url = String.format(Const.paymentMethodList, username+"");
		new RequestCall(getContext(), url, 1, true);
	}

	/**
	 * Returns the activity itself typed as PaymentList, so anonymous listeners and the adapter can
	 * pass it where a Context or this activity is needed.
	 */
	public PaymentList getContext()
	{
		return this;
	}

	@Override
	public void getOnResponce(JSONObject response, int req)
	{
		try
		{
			// Only code 1, the list reply, is parsed; other codes fall through with no effect.
			if (req == 1)
			{
				if (response != null)
				{
					// Each top-level key is a payment method name and becomes one group with
					// exactly one detail child. names() returns null for an object with no keys.
					// An empty response therefore throws here, and the catch below swallows it.
					// Only the methods parsed before that point stay in the list.
					JSONArray jsa = response.names();
					for (int i = 0; i < jsa.length(); i++)
					{
						PaymentModel pm = new PaymentModel();
						String key = jsa.getString(i);
						pm.setPaymentName(key);
						JSONObject js = response.getJSONObject(key);
						ArrayList<PaymentDetailModel> pmdList = new ArrayList<PaymentDetailModel>();
						PaymentDetailModel pmd = new PaymentDetailModel();
						// Any value other than the string "0" counts as checked, so "1" and ""
						// both become true; a missing is_checked key throws and stops parsing at
						// this method.
						if(js.getString("is_checked").equals("0")) {
							pmd.setIs_checked(false);
						} else {
							pmd.setIs_checked(true);
						}
						// getString and getJSONObject throw when "image" or "param" is absent,
						// which also ends the loop through the catch below.
						pmd.setImage(js.getString("image"));
						JSONObject jsod = js.getJSONObject("param");
						JSONArray jsad = jsod.names();
						HashMap<String, String> params = new HashMap<String, String>();
						// names() is null for an empty param object, hence the null test in the
						// loop condition; getString returns non-string values such as numbers as
						// text.
						for (int j = 0; jsad != null && j < jsad.length(); j++)
						{
							String keyp = jsad.getString(j);
							String value = jsod.getString(keyp);
							params.put(keyp, value);
						}
						pmd.setParams(params);
						pmdList.add(pmd);
						pm.setDetails(pmdList);
						paymentMethodList.add(pm);
						// Notifying once per parsed method lets rows appear as they are added
						// rather than after the whole reply.
						adapter.notifyDataSetChanged();

					}
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void getOnResponceError(int req)
	{
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		default:
			break;
		}
	}

	@Override
	public void onGroupExpand(int groupPosition)
	{
		// keep only one group expanded at a time
		int len = adapter.getGroupCount();
		// Walks every group index, which the adapter takes from paymentMethodList's size, and
		// collapses each one except the group just expanded.
		for (int i = 0; i < len; i++)
		{
			if (i != groupPosition)
			{
				listView.collapseGroup(i);
			}
		}
	}

	/**
	 * Draws one group row per PaymentModel and one child row per detail, reading paymentMethodList
	 * directly. The child layout holds a section for each supported payment method, and each bind
	 * makes exactly one of them visible for a matching name.
	 */
	class PaymentExpandableListAdapter extends BaseExpandableListAdapter
	{
		/**
		 * Assigned by getChildView on every bind; getGroupView declares its own local holder
		 * instead.
		 */
		paymentHolder holder = null;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Remembers the watcher currently attached to each EditText, so a recycled field can drop
		 * the watcher bound to its previous model.
		 */
		private HashMap<EditText, TextWatcher> watchers = new HashMap<EditText, TextWatcher>();

		public PaymentExpandableListAdapter(Activity context)
		{
			this.context = context;
		}

		private void setWatcher(EditText et, TextWatcher watcher)
		{
			// put returns the watcher stored before for this field, or null the first time.
			// Removing it before adding the new one keeps one watcher per field; without this a
			// recycled field would write each keystroke into every model it had been bound to.
			TextWatcher old = watchers.put(et, watcher);
			if (old != null)
			{
				et.removeTextChangedListener(old);
			}
			et.addTextChangedListener(watcher);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent)
		{
			paymentHolder holder;
			if (convertView == null)
			{
				// The inflater comes from the context cast to Activity, so the adapter depends on
				// being built with an Activity.
				inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.payment_expandable_row,parent, false);
				holder = new paymentHolder();
				holder.tvCatGlobal = (CheckedTextView) convertView.findViewById(R.id.tv_cat_global);
				convertView.setTag(holder);
			} else
			{
				holder = (paymentHolder) convertView.getTag();
			}
			// The "" prefix turns a null name into the text "null" rather than leaving the row
			// blank.
			holder.tvCatGlobal.setText("" + paymentMethodList.get(groupPosition).getPaymentName());
			// The check mark follows expansion, so the open group is the checked one.
			holder.tvCatGlobal.setChecked(isExpanded);

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{

			// Captured as final so the watchers and click listener created below keep writing to
			// this row's detail.
			final PaymentModel paymentModel = paymentMethodList.get(groupPosition);
			final PaymentDetailModel paymentDetailModel = paymentModel.getDetails().get(childPosition);
			// A new row looks up every widget once and stores them in a holder tag; a recycled row
			// reuses that holder without further lookups.
			if (convertView == null)
			{
				inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.listrow_payment, parent,false);
				holder = new paymentHolder();
				
				
				holder.llPayPal = (LinearLayout) convertView.findViewById(R.id.llPayPal);
				holder.ll2checkout = (LinearLayout) convertView.findViewById(R.id.ll2checkout);
				holder.llMoneybookers = (LinearLayout) convertView.findViewById(R.id.llMoneybookers);
				holder.llAuthorize_net = (LinearLayout) convertView.findViewById(R.id.llAuthorize_net);
				holder.llGoogle_Checkout = (LinearLayout) convertView.findViewById(R.id.llGoogle_Checkout);
				holder.llCheques = (LinearLayout) convertView.findViewById(R.id.llCheques);
				holder.llBank_wire_transfer = (LinearLayout) convertView.findViewById(R.id.llBank_wire_transfer);
				holder.llAmazon_Payments = (LinearLayout) convertView.findViewById(R.id.llAmazon_Payments);
				holder.llAlertPay_Payments = (LinearLayout) convertView.findViewById(R.id.llAlertPay_Payments);
				
				holder.chPaypalIsChecked = (CheckBox) convertView.findViewById(R.id.chPaypalIsChecked);
				holder.imgPaypalImage = (ImageView) convertView.findViewById(R.id.imgPaypalImage);
				holder.etPaypalEmailAccount = (EditText) convertView.findViewById(R.id.etPaypalEmailAccount);
				
				holder.ch2checkoutIsChecked = (CheckBox) convertView.findViewById(R.id.ch2checkoutIsChecked);
				holder.img2checkoutImage = (ImageView) convertView.findViewById(R.id.img2checkoutImage);
				holder.et2checkoutEmailAccount = (EditText) convertView.findViewById(R.id.et2checkoutEmailAccount);
				
				holder.chMoneybookersIsChecked = (CheckBox) convertView.findViewById(R.id.chMoneybookersIsChecked);
				holder.imgMoneybookersImage = (ImageView) convertView.findViewById(R.id.imgMoneybookersImage);
				holder.etMoneybookersEmailAccount = (EditText) convertView.findViewById(R.id.etMoneybookersEmailAccount);
				
				holder.chAuthorizeNetIsChecked = (CheckBox) convertView.findViewById(R.id.chAuthorize_netIsChecked);
				holder.imgAuthorizeNetImage = (ImageView) convertView.findViewById(R.id.imgAuthorize_netImage);
				holder.etAuthorizeNetID = (EditText) convertView.findViewById(R.id.etAuthorize_netID);
				holder.etAuthorizeNetKey = (EditText) convertView.findViewById(R.id.etAuthorize_netKey);
				
				holder.chGoogleCheckoutChecked = (CheckBox) convertView.findViewById(R.id.chGoogle_CheckoutChecked);
				holder.imgGoogleCheckoutImage = (ImageView) convertView.findViewById(R.id.imgGoogle_CheckoutImage);
				holder.etGoogleCheckoutID = (EditText) convertView.findViewById(R.id.etGoogle_CheckoutID);
				holder.etGoogleCheckoutKey = (EditText) convertView.findViewById(R.id.etGoogle_CheckoutKey);
				
				holder.chChequesIsChecked = (CheckBox) convertView.findViewById(R.id.chChequesIsChecked);
				holder.imgChequesImage = (ImageView) convertView.findViewById(R.id.imgChequesImage);
				holder.etChequesAddress = (EditText) convertView.findViewById(R.id.etChequesAddress);
				
				holder.chBankWireTransferIsChecked = (CheckBox) convertView.findViewById(R.id.chBank_wire_transferIsChecked);
				holder.etBankWireTransferInfo = (EditText) convertView.findViewById(R.id.etBank_wire_transferInfo);
				
				holder.chAmazonPaymentsChecked = (CheckBox) convertView.findViewById(R.id.chAmazon_PaymentsChecked);
				holder.imgAmazonPaymentsImage = (ImageView) convertView.findViewById(R.id.imgAmazon_PaymentsImage);
				holder.etAmazonPaymentsMerchantID = (EditText) convertView.findViewById(R.id.etAmazon_PaymentsMerchantID);
				holder.etAmazonPaymentsAccessID = (EditText) convertView.findViewById(R.id.etAmazon_PaymentsAccessID);
				holder.etAmazonPaymentsSecretKeyID = (EditText) convertView.findViewById(R.id.etAmazon_PaymentsSecretKeyID);
				
				holder.chAlertPayPaymentsIsChecked = (CheckBox) convertView.findViewById(R.id.chAlertPay_PaymentsIsChecked);
				holder.imgAlertPayPaymentsImage = (ImageView) convertView.findViewById(R.id.imgAlertPay_PaymentsImage);
				holder.etAlertPayPaymentsEmail = (EditText) convertView.findViewById(R.id.etAlertPay_PaymentsEmail);
				convertView.setTag(holder);
			} else
			{
				holder = (paymentHolder) convertView.getTag();
			}
			
			// Matching is exact and case-sensitive. Each branch hides every section with setGone,
			// shows its own, fills the checkbox, logo and fields from the detail, then attaches
			// watchers and a click listener.
			if (paymentModel.getPaymentName().equals("PayPal")) {
				setGone(holder);
				holder.llPayPal.setVisibility(View.VISIBLE);
				holder.chPaypalIsChecked.setText(paymentModel.getPaymentName());
				holder.chPaypalIsChecked.setChecked(paymentDetailModel.isIs_checked());
				// Picasso loads the image address in the background and shows no_image if loading
				// fails.
				Picasso.with(getContext()).load(paymentDetailModel.getImage()).error(R.drawable.no_image).into(holder.imgPaypalImage);
				// Walks all param keys but fills the field only from "email"; other keys stay in
				// the map for the save request.
				for (String key : paymentDetailModel.getParams().keySet()) {
					if (key.equals("email")) {
						holder.etPaypalEmailAccount.setText(paymentDetailModel.getParams().get(key));
					}
				}
				setWatcher(holder.etPaypalEmailAccount, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					// Writes the trimmed text into the same params map the save handler sends, so
					// typing needs no extra save step; "  x " is stored as "x".
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("email", holder.etPaypalEmailAccount.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
				});
				
				// A click listener instead of a checked-change listener means the setChecked call
				// during binding does not flip the model; only a user tap does.
				holder.chPaypalIsChecked.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	setIsChecked(paymentDetailModel);		                
		          	}		
		        });
			} else if (paymentModel.getPaymentName().equals("2checkout")) {
				setGone(holder);
				holder.ll2checkout.setVisibility(View.VISIBLE);
				holder.ch2checkoutIsChecked.setText(paymentModel.getPaymentName());
				holder.ch2checkoutIsChecked.setChecked(paymentDetailModel.isIs_checked());
				Picasso.with(getContext()).load(paymentDetailModel.getImage()).error(R.drawable.no_image).into(holder.img2checkoutImage);
				for (String key : paymentDetailModel.getParams().keySet()) {
					// For this method the single field is filled from and written back to
					// "seller_id".
					if (key.equals("seller_id")) {
						holder.et2checkoutEmailAccount.setText(paymentDetailModel.getParams().get(key));
					}
				}
				setWatcher(holder.et2checkoutEmailAccount, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("seller_id", holder.et2checkoutEmailAccount.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
				});
				
				holder.ch2checkoutIsChecked.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	setIsChecked(paymentDetailModel);		                
		          	}		
		        });
				
			} else if (paymentModel.getPaymentName().equals("Moneybookers")) {
				setGone(holder);
				holder.llMoneybookers.setVisibility(View.VISIBLE);
				holder.chMoneybookersIsChecked.setChecked(paymentDetailModel.isIs_checked());
				holder.chMoneybookersIsChecked.setText(paymentModel.getPaymentName());
				Picasso.with(getContext()).load(paymentDetailModel.getImage()).error(R.drawable.no_image).into(holder.imgMoneybookersImage);
				for (String key : paymentDetailModel.getParams().keySet()) {
					if (key.equals("email")) {
						holder.etMoneybookersEmailAccount.setText(paymentDetailModel.getParams().get(key));
					}
				}
				// Same pattern as the PayPal branch, keyed on "email".
				setWatcher(holder.etMoneybookersEmailAccount, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("email", holder.etMoneybookersEmailAccount.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
					
				});
				
				holder.chMoneybookersIsChecked.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	setIsChecked(paymentDetailModel);		                
		          	}		
		        });
				
			} else if (paymentModel.getPaymentName().equals("Authorize.net")) {
				setGone(holder);
				holder.llAuthorize_net.setVisibility(View.VISIBLE);
				holder.chAuthorizeNetIsChecked.setChecked(paymentDetailModel.isIs_checked());
				holder.chAuthorizeNetIsChecked.setText(paymentModel.getPaymentName());
				Picasso.with(getContext()).load(paymentDetailModel.getImage()).error(R.drawable.no_image).into(holder.imgAuthorizeNetImage);
				// This method has two fields, "login_id" and "trans_key", each with its own
				// watcher so the keys are updated independently.
				for (String key : paymentDetailModel.getParams().keySet()) {
					if (key.equals("login_id")) {
						holder.etAuthorizeNetID.setText(paymentDetailModel.getParams().get(key));
						
					} else if (key.equals("trans_key")) {
						holder.etAuthorizeNetKey.setText(paymentDetailModel.getParams().get(key));
					} 
				}
				setWatcher(holder.etAuthorizeNetID, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("login_id", holder.etAuthorizeNetID.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
					
				});
				setWatcher(holder.etAuthorizeNetKey, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("trans_key", holder.etAuthorizeNetKey.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
					
				});
				
				holder.chAuthorizeNetIsChecked.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	setIsChecked(paymentDetailModel);		                
		          	}		
		        });
				
			} else if (paymentModel.getPaymentName().equals("Google Checkout")) {
				setGone(holder);
				holder.llGoogle_Checkout.setVisibility(View.VISIBLE);
				holder.chGoogleCheckoutChecked.setChecked(paymentDetailModel.isIs_checked());
				holder.chGoogleCheckoutChecked.setText(paymentModel.getPaymentName());

				Picasso.with(getContext()).load(paymentDetailModel.getImage()).error(R.drawable.no_image).into(holder.imgGoogleCheckoutImage);
				// Two fields again, backed by "merchant_id" and "merchant_key".
				for (String key : paymentDetailModel.getParams().keySet()) {
					if (key.equals("merchant_id")) {
						holder.etGoogleCheckoutID.setText(paymentDetailModel.getParams().get(key));
						
					} else if (key.equals("merchant_key")) {
						holder.etGoogleCheckoutKey.setText(paymentDetailModel.getParams().get(key));
					} 
				}
				setWatcher(holder.etGoogleCheckoutID, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("merchant_id", holder.etGoogleCheckoutID.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
					
				});
				setWatcher(holder.etGoogleCheckoutKey, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("merchant_key", holder.etGoogleCheckoutKey.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
					
				});
				
				holder.chGoogleCheckoutChecked.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	setIsChecked(paymentDetailModel);		                
		          	}		
		        });
			} else if (paymentModel.getPaymentName().equals("Cheques")) {
				setGone(holder);
				holder.llCheques.setVisibility(View.VISIBLE);
				holder.chChequesIsChecked.setChecked(paymentDetailModel.isIs_checked());
				holder.chChequesIsChecked.setText(paymentModel.getPaymentName());

				Picasso.with(getContext()).load(paymentDetailModel.getImage()).error(R.drawable.no_image).into(holder.imgChequesImage);
				// The single field maps to the "info" key.
				for (String key : paymentDetailModel.getParams().keySet()) {
					if (key.equals("info")) {
						holder.etChequesAddress.setText(paymentDetailModel.getParams().get(key));
					}
				}
				setWatcher(holder.etChequesAddress, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("info", holder.etChequesAddress.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
				});
				
				holder.chChequesIsChecked.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	setIsChecked(paymentDetailModel);		                
		          	}		
		        });
			} else if (paymentModel.getPaymentName().equals("Bank wire transfer")) {
				// This section has no logo, so no image is loaded; its single field also maps to
				// "info".
				setGone(holder);
				holder.llBank_wire_transfer.setVisibility(View.VISIBLE);
				holder.chBankWireTransferIsChecked.setChecked(paymentDetailModel.isIs_checked());
				holder.chBankWireTransferIsChecked.setText(paymentModel.getPaymentName());

				for (String key : paymentDetailModel.getParams().keySet()) {
					if (key.equals("info")) {
						holder.etBankWireTransferInfo.setText(paymentDetailModel.getParams().get(key));
					}
				}
				setWatcher(holder.etBankWireTransferInfo, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("info", holder.etBankWireTransferInfo.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
				});
				
				holder.chBankWireTransferIsChecked.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	setIsChecked(paymentDetailModel);		                
		          	}		
		        });
			} else if (paymentModel.getPaymentName().equals("Amazon Payments")) {
				setGone(holder);
				holder.llAmazon_Payments.setVisibility(View.VISIBLE);
				holder.chAmazonPaymentsChecked.setChecked(paymentDetailModel.isIs_checked());
				holder.chAmazonPaymentsChecked.setText(paymentModel.getPaymentName());

				Picasso.with(getContext()).load(paymentDetailModel.getImage()).error(R.drawable.no_image).into(holder.imgAmazonPaymentsImage);
				// Three fields, backed by "merchant_id", "access_key" and "secret_key", each kept
				// in step by its own watcher.
				for (String key : paymentDetailModel.getParams().keySet()) {
					if (key.equals("merchant_id")) {
						holder.etAmazonPaymentsMerchantID.setText(paymentDetailModel.getParams().get(key));
						
					} else if (key.equals("access_key")) {
						holder.etAmazonPaymentsAccessID.setText(paymentDetailModel.getParams().get(key));
					} else if (key.equals("secret_key")) {
						holder.etAmazonPaymentsSecretKeyID.setText(paymentDetailModel.getParams().get(key));
					}
				}
				setWatcher(holder.etAmazonPaymentsMerchantID, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("merchant_id", holder.etAmazonPaymentsMerchantID.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
					
				});
				
				setWatcher(holder.etAmazonPaymentsAccessID, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("access_key", holder.etAmazonPaymentsAccessID.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
					
				});
				
				setWatcher(holder.etAmazonPaymentsSecretKeyID, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("secret_key", holder.etAmazonPaymentsSecretKeyID.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
					
				});
				
				holder.chAmazonPaymentsChecked.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	setIsChecked(paymentDetailModel);		                
		          	}		
		        });
				
			} else if (paymentModel.getPaymentName().equals("AlertPay Payments")) {
				setGone(holder);
				holder.llAlertPay_Payments.setVisibility(View.VISIBLE);
				holder.chAlertPayPaymentsIsChecked.setChecked(paymentDetailModel.isIs_checked());
				holder.chAlertPayPaymentsIsChecked.setText(paymentModel.getPaymentName());

				Picasso.with(getContext()).load(paymentDetailModel.getImage()).error(R.drawable.no_image).into(holder.imgAlertPayPaymentsImage);
				// The single field maps to "email".
				for (String key : paymentDetailModel.getParams().keySet()) {
					if (key.equals("email")) {
						holder.etAlertPayPaymentsEmail.setText(paymentDetailModel.getParams().get(key));
					}
				}
				setWatcher(holder.etAlertPayPaymentsEmail, new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {
						HashMap<String, String> getMap = paymentDetailModel.getParams();
						getMap.put("email", holder.etAlertPayPaymentsEmail.getText().toString().trim());
						paymentDetailModel.setParams(getMap);
					}
				});
				
				holder.chAlertPayPaymentsIsChecked.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	setIsChecked(paymentDetailModel);		                
		          	}		
		        });
			}
			
			return convertView;
		}
		
		/**
		 * Flips the model flag. The CheckBox toggles its own display on a tap, and binding sets it
		 * from the same flag, so both start equal and change together.
		 */
		public void setIsChecked(PaymentDetailModel paymentDetailModel) {
			if(paymentDetailModel.isIs_checked()) {
				paymentDetailModel.setIs_checked(false);
			} else {
				paymentDetailModel.setIs_checked(true);
			}
			
		}
		
		/**
		 * Hides all nine method sections so a recycled row shows only the section the current
		 * branch turns back on.
		 */
		public void setGone(paymentHolder holder) {
			holder.llPayPal.setVisibility(View.GONE);
			holder.ll2checkout.setVisibility(View.GONE);
			holder.llMoneybookers.setVisibility(View.GONE);
			holder.llAuthorize_net.setVisibility(View.GONE);
			holder.llGoogle_Checkout.setVisibility(View.GONE);
			holder.llCheques.setVisibility(View.GONE);
			holder.llBank_wire_transfer.setVisibility(View.GONE);
			holder.llAmazon_Payments.setVisibility(View.GONE);
			holder.llAlertPay_Payments.setVisibility(View.GONE);
		}

		public String getChild(int groupPosition, int childPosition)
		{
			// Returns the detail's checked flag as the text "true" or "false" rather than the
			// model object.
			String returnStr = "" + paymentMethodList.get(groupPosition).getDetails().get(childPosition).isIs_checked();
			return returnStr;
		}

		public long getChildId(int groupPosition, int childPosition)
		{

			// Ids are always 0, and hasStableIds reports false, so the list does not rely on them.
			return 0;
		}

		public int getChildrenCount(int groupPosition)
		{
			// The parser gives each group exactly one detail, so this is normally 1.
			return paymentMethodList.get(groupPosition).getDetails().size();
		}

		public Object getGroup(int groupPosition)
		{

			return paymentMethodList.get(groupPosition);
		}

		public int getGroupCount()
		{
			return paymentMethodList.size();
		}

		public long getGroupId(int groupPosition)
		{
			return 0;
		}

		public void onGroupCollapsed(int groupPosition)
		{
			super.onGroupCollapsed(groupPosition);
		}

		public void onGroupExpanded(int groupPosition)
		{
			super.onGroupExpanded(groupPosition);
		}

		public boolean hasStableIds()
		{
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

		/**
		 * Caches the widgets of one row; group rows fill only tvCatGlobal and child rows fill
		 * everything else.
		 */
		private class paymentHolder
		{
			CheckedTextView tvCatGlobal;
			
			LinearLayout llPayPal, ll2checkout, llMoneybookers, llAuthorize_net, llGoogle_Checkout, llCheques, llBank_wire_transfer, llAmazon_Payments, llAlertPay_Payments;
			CheckBox chPaypalIsChecked, ch2checkoutIsChecked, chMoneybookersIsChecked, chAuthorizeNetIsChecked, chGoogleCheckoutChecked, chChequesIsChecked, chBankWireTransferIsChecked, chAmazonPaymentsChecked, chAlertPayPaymentsIsChecked;
			ImageView imgPaypalImage, img2checkoutImage, imgMoneybookersImage, imgAuthorizeNetImage, imgGoogleCheckoutImage, imgChequesImage, imgAmazonPaymentsImage, imgAlertPayPaymentsImage;
			EditText etPaypalEmailAccount, et2checkoutEmailAccount, etMoneybookersEmailAccount, etAuthorizeNetID, etAuthorizeNetKey, etGoogleCheckoutID, etGoogleCheckoutKey, etChequesAddress, etBankWireTransferInfo, etAmazonPaymentsMerchantID, etAmazonPaymentsAccessID, etAmazonPaymentsSecretKeyID, etAlertPayPaymentsEmail;
		}

	}

	@Override
	public void onTaskCompleted(String responce,boolean requestLoading, int req) {
		// Only code 2, the save reply, is handled; this callback delivers raw text, so it is
		// parsed here, and invalid text throws into the catch below.
		if (req == 2)
		{
			try
			{
				JSONObject response = new JSONObject(responce);
				if (response != null)
				{
					L.v("");
					// The status is compared ignoring case, so "OK" and "ok" both show the dialog;
					// a missing status or message throws, and any other status shows nothing.
					if (response.getString("status").equalsIgnoreCase("ok")) 
					{
						L.v("");
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(PaymentList.this);
						alertDialog.setTitle("Payment setting Status");
						alertDialog.setMessage(response.getString("message"));
						alertDialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										// Confirming the dialog returns RESULT_OK to the caller
										// and closes this screen.
										setResult(RESULT_OK);
										finish();
									}
								});
						alertDialog.show();
					}
				}
			L.v("");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}

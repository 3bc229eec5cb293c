/*
 * Shows an order preview for one product and its shipping address, works out the cost totals, and
 * places the order either for money or for store points. Product and shipping details arrive as
 * serializable intent extras. For a money order the shipping and handling charges are fetched
 * first and written into the shipping details before the totals are filled in. The buy button
 * posts the order with request code 1, and the server's reply decides whether the caller gets a
 * payment link or the PayPal checkout flow starts. The totals are shared fields that setViews
 * fills and that the order requests and the PayPal payment read.
 */
package com.telvavio.app.ui.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.BuyShippingDetails;
import com.telvavio.app.model.ProductDetail;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;
import com.telvavio.app.utils.RequestCall;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyShippingPreviewActivity extends BaseActivity implements View.OnClickListener, OnResponce, AsyncTaskCompleteListener {

	private TextView tvActionBarTitle, tvVendorName, tvItemId, tvItemName, tvComment, tvItemCost, tvItemQuamtity, tvTotalCost,
			tvOrderTotal, tvFirstName, tvLastName, tvCountry, tvState, tvCity, tvAddress1, tvAddress2, tvZip,tvTotalHandlingCost,tvTotalShippingCost;
	private TextView ivBuy;
	private View contents;

	private PaypalAsuTask mPATask;
	private PayPalPayment newPayment;
	private Handler mHandler;
	private ProgressDialog pDialog;
	/**
	 * Running totals that setViews fills and that both order requests and the PayPal subtotal send
	 * unchanged, so setViews must run before the buy button is used; in points mode they hold
	 * point counts, not dollars.
	 */
	private float totalCost = 0, totalHandling = 0, totalShipping = 0, orderTotal = 0;

	private ProductDetail productDetails;
	private BuyShippingDetails buyShippingDetails;
	/**
	 * Picks points pricing and points checkout over money pricing; it comes from the is_from_point
	 * extra and is false by default.
	 */
	private boolean isFromPoints;

	private final int PAYPAL_ID = 10001;
	private final  String CURR_TYPE = "USD";

	/**
	 * Goes straight to payment setup without loading the PayPal library, so it needs mHandler to
	 * have been created by startPayPay first.
	 */
	View.OnClickListener payPalBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			nextScreen();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Shipping Preview");
		inflater = LayoutInflater.from(this);
		contents = inflater.inflate(R.layout.activity_buy_shipping_detail, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Shipping Preview");
		showBackButton(true);
		
		isFromPoints = getIntent().getBooleanExtra("is_from_point", false);
		// Both extras must be present for either to be read; if one is missing, both fields stay
		// null.
		if (getIntent().hasExtra("buy_shipping_details") && getIntent().hasExtra("product_details")) {
			productDetails = (ProductDetail) getIntent().getSerializableExtra("product_details");
			buyShippingDetails = (BuyShippingDetails) getIntent().getSerializableExtra("buy_shipping_details");
		}
		bindViews();
		ivBuy.setOnClickListener(this);
		// Points orders, and screens without shipping details, fill the views at once; a money
		// order waits for the shipping-charge reply, whose handler calls setViews.
		if (buyShippingDetails == null || isFromPoints) {
			setViews();
		} else {
			fetchShippingCharge();
		}

	}
	
	public void fetchShippingCharge() {
		try {
			// The URL template is filled, in order, with the product id, the quantity, and the
			// URL-encoded country, state and vendor name.
			String url = String.format(Const.shippingCharge,
					productDetails.getId(),
					buyShippingDetails.getQuantity(),
					URLEncoder.encode(buyShippingDetails.getCountry().toString(), "UTF-8"),
					URLEncoder.encode(buyShippingDetails.getState(), "UTF-8"),
					URLEncoder.encode(productDetails.getUsername_vendor(), "UTF-8")
					);			
			// Request code 2 marks this as the shipping-charge lookup that getOnResponce handles;
			// any exception here, such as an encoding failure, is only printed and the views stay
			// empty.
			new RequestCall(getContext(), url, 2, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		tvVendorName = (TextView) contents.findViewById(R.id.tvVendorName);
		tvItemId = (TextView) contents.findViewById(R.id.tvItemId);
		tvItemName = (TextView) contents.findViewById(R.id.tvItemName);
		tvComment = (TextView) contents.findViewById(R.id.tvComment);
		tvItemCost = (TextView) contents.findViewById(R.id.tvItemCost);
		tvItemQuamtity = (TextView) contents.findViewById(R.id.tvItemQuamtity);
		tvTotalCost = (TextView) contents.findViewById(R.id.tvTotalCost);
		tvOrderTotal = (TextView) contents.findViewById(R.id.tvOrderTotal);
		tvFirstName = (TextView) contents.findViewById(R.id.tvFirstName);
		tvLastName = (TextView) contents.findViewById(R.id.tvLastName);
		tvCountry = (TextView) contents.findViewById(R.id.tvCountry);
		tvState = (TextView) contents.findViewById(R.id.tvState);
		tvCity = (TextView) contents.findViewById(R.id.tvCity);
		tvAddress1 = (TextView) contents.findViewById(R.id.tvAddress1);
		tvAddress2 = (TextView) contents.findViewById(R.id.tvAddress2);
		tvTotalHandlingCost = (TextView) contents.findViewById(R.id.tvTotalHandlingCost);
		tvTotalShippingCost = (TextView) contents.findViewById(R.id.tvTotalShippingCost);
		tvZip = (TextView) contents.findViewById(R.id.tvZip);
		ivBuy = (TextView) contents.findViewById(R.id.ivBuy);
	}

	private void setViews() {
		tvVendorName.setText(productDetails.getUsername_vendor());
		tvItemId.setText(productDetails.getId());
		tvItemName.setText(productDetails.getName());
		tvComment.setText(buyShippingDetails.getComments());
		tvItemQuamtity.setText(buyShippingDetails.getQuantity());
		tvTotalHandlingCost.setText(buyShippingDetails.getTotalHandling());
		tvTotalShippingCost.setText(buyShippingDetails.getTotalShipping());
		

		// Handling and shipping are parsed as floats here, so a non-numeric value throws before
		// any address field is set.
		totalHandling = Float.parseFloat(buyShippingDetails.getTotalHandling().toString());
		totalShipping = Float.parseFloat(buyShippingDetails.getTotalShipping().toString());
		tvFirstName.setText(buyShippingDetails.getFirstName());
		tvLastName.setText(buyShippingDetails.getLatsName());
		tvCountry.setText(buyShippingDetails.getCountry());
		tvState.setText(buyShippingDetails.getState());
		tvCity.setText(buyShippingDetails.getCity());
		tvAddress1.setText(buyShippingDetails.getAddr1());
		tvAddress2.setText(buyShippingDetails.getAddr2());
		tvZip.setText(buyShippingDetails.getZipcode());

		if (!isFromPoints) {
			tvItemCost.setText(productDetails.getPrice());
			// Money totals go through BigDecimal so float rounding does not creep in: a clean
			// price of 19.99 with quantity 3 gives 59.97, and with handling 2.5 and shipping 5 the
			// order total is 67.47.
			totalCost = toDecimal(Float.parseFloat(productDetails.getPriceClean().toString())).multiply(BigDecimal.valueOf(Integer.parseInt(buyShippingDetails.getQuantity()))).floatValue();
			tvTotalCost.setText("$ " + totalCost);
			
			orderTotal = toDecimal(totalCost).add(toDecimal(totalHandling)).add(toDecimal(totalShipping)).floatValue();
			tvOrderTotal.setText("$ " + orderTotal);
		} else {
			tvItemCost.setText(productDetails.getPricePoints());
			// Points totals use plain float arithmetic and are shown as truncated ints: 150 points
			// times quantity 2 gives 300, and an order total of 300.0 shows as 300.
			totalCost = (Integer.parseInt(buyShippingDetails.getQuantity())) * Float.parseFloat(productDetails.getPricePoints().toString());
			tvTotalCost.setText("" + (int)totalCost);
			
			orderTotal = totalCost + totalHandling + totalShipping;
			tvOrderTotal.setText("" + (int)orderTotal);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBuy:
			if (isFromPoints) {
				L.v("pay with points");
				float availablePoints = 0;
				// Needed points are price points times quantity, so 150 times 2 is 300, which a
				// balance of 250 cannot cover. A missing store_points extra leaves the balance at
				// 0, so any positive cost is refused.
				float pdPoints = Float.parseFloat(productDetails.getPricePoints().toString()) * Float.parseFloat(buyShippingDetails.getQuantity().toString());
				if (getIntent().hasExtra("store_points")) {
					availablePoints = Float.parseFloat(getIntent().getStringExtra("store_points").toString());
					
				}
				if (availablePoints >= pdPoints) {
					buyProductOnPoints();
				} else {
					Toast.makeText(getContext(), "You do not have enough points to purchase this item", Toast.LENGTH_LONG).show();
				}
			} else {
				buyProduct();
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Creates the handler that nextScreen's worker thread signals, then loads the PayPal library;
	 * the task's onPostExecute calls nextScreen, so the handler exists before the signal arrives.
	 */
	private void startPayPay() {
		pDialog = new ProgressDialog(getContext());
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 means newPayment is ready; checkout launches with request code 2 and
				// its outcome arrives in onActivityResult.
				if (msg.what == 1) {
					pDialog.cancel();
					Intent checkoutIntent = PayPal.getInstance().checkout(newPayment, getContext());
					startActivityForResult(checkoutIntent, 2);
				}

			}
		};
		paypalLoad();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Hands RESULT_CANCELED with an empty intent back to the caller.
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	public void paypalLoad() {

		mPATask = new PaypalAsuTask();
		mPATask.execute();
	}

	/**
	 * Initializes the PayPal library off the main thread behind its own progress dialog, which
	 * shadows the activity's pDialog field.
	 */
	private class PaypalAsuTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pDialog = new ProgressDialog(getContext());

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Initializing PayPal library...");
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			PayPal.getInstance();
			PayPal.initWithAppID(getApplicationContext(), "PAYPAL_APP_ID_PLACEHOLDER", 1).setLanguage("en_US"); // Sets the language

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread once initialization is done and starts payment setup.
			nextScreen();
			pDialog.cancel();
		}
	}

	/**
	 * Builds the PayPal payment on a worker thread and passes control back to the main thread
	 * through mHandler; the dialog stored in pDialog here is the one the handler cancels.
	 */
	private void nextScreen() {
		pDialog = new ProgressDialog(getContext());
		pDialog.setMessage(" Loding paypal Login Page ...");
		pDialog.show();

		final Runnable r = new Runnable() {
			@Override
			public void run() {
				// The float total passes through its decimal string, so 67.47 becomes the
				// BigDecimal 67.47. Recipient and merchant name come from the product's email and
				// company.
				BigDecimal totalAmount = new BigDecimal(Float.toString(orderTotal));
				newPayment = new PayPalPayment();
				newPayment.setSubtotal(totalAmount);
				newPayment.setPaymentType(0);
				newPayment.setCurrencyType(CURR_TYPE);
				newPayment.setRecipient(productDetails.getEmail());
				newPayment.setMerchantName(productDetails.getCompany());
				mHandler.sendEmptyMessage(1);
			}
		};

		Thread th = new Thread(r);
		th.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Branches on the result code only, so any child activity's result lands here; only a
		// cancel closes this screen.
		switch (resultCode) {
		case RESULT_OK:
			intent.getStringExtra("com.paypal.android.PAY_KEY");
			Toast.makeText(getContext(), "Payment succeed", Toast.LENGTH_SHORT).show();
			break;
		case RESULT_CANCELED:
			Toast.makeText(getContext(), "Payment was cancelled", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case 2:
			// PayPal payment failure
			intent.getStringExtra("com.paypal.android.ERROR_ID");
			String errorMessage = intent.getStringExtra("com.paypal.android.ERROR_MESSAGE");
			Toast.makeText(getContext(), "Payment failed - " + errorMessage, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	private void buyProduct() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			// The endpoint URL travels inside the parameter map under the url key, and request
			// code 1 sends the reply to onTaskCompleted; the totals sent are the ones setViews
			// last computed.
			params.put("url", Const.buyProduct);
			params.put("UserName", "" + username);
			params.put("username_vendor", "" + productDetails.getUsername_vendor());
			params.put("ItemID", "" + productDetails.getId());
			params.put("ItemName", "" + productDetails.getName());
			params.put("ItemCost", "" + productDetails.getPriceClean());// float
																		// format
			params.put("ItemQuantity", "" + buyShippingDetails.getQuantity()); // float
																				// format
			params.put("totalHandling", "" + totalHandling);
			params.put("totalShipping", "" + totalShipping);
			params.put("TotalCost", "" + totalCost); // float format
			params.put("OrderTotal", "" + orderTotal); // float format
			params.put("order_status", "" + Const.orderStatusApprove);
			params.put("order_payment_option", "" + buyShippingDetails.getPaymentOption());
			params.put("comments", "" + buyShippingDetails.getComments());
			params.put("Shipping_FirstName", "" + buyShippingDetails.getFirstName());
			params.put("Shipping_LastName", "" + buyShippingDetails.getLatsName());
			params.put("Shipping_Country", "" + buyShippingDetails.getCountry());
			params.put("Shipping_Address1", "" + buyShippingDetails.getAddr1());
			params.put("Shipping_Address2", "" + buyShippingDetails.getAddr2());
			params.put("Shipping_City", "" + buyShippingDetails.getCity());
			params.put("Shipping_State", "" + buyShippingDetails.getState());
			params.put("Shipping_ZIP", "" + buyShippingDetails.getZipcode());
			new RequestApiController(getContext(), params, true, 1, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void buyProductOnPoints() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("url", Const.buyProduct);
			params.put("UserName", "" + username);
			params.put("username_vendor", "" + productDetails.getUsername_vendor());
			params.put("ItemID", "" + productDetails.getId());
			params.put("ItemName", "" + productDetails.getName());
			params.put("ItemCost", "" + productDetails.getPriceClean());// float
																		// format
			params.put("ItemQuantity", "" + buyShippingDetails.getQuantity()); // float
																				// format
			params.put("totalHandling", "" + totalHandling);
			params.put("totalShipping", "" + totalShipping);
			params.put("TotalCost", "" + totalCost); // float format
			params.put("OrderTotal", "" + orderTotal); // float format
			// Differs from buyProduct only in these two values: the order is marked as a points
			// redemption, and the payment option is fixed to points instead of being taken from
			// the shipping details.
			params.put("order_status", "" + Const.orderStatusPointsRedemption);
			params.put("order_payment_option", "" + Const.orderPaymentOptionPoints);
			params.put("comments", "" + buyShippingDetails.getComments());
			params.put("Shipping_FirstName", "" + buyShippingDetails.getFirstName());
			params.put("Shipping_LastName", "" + buyShippingDetails.getLatsName());
			params.put("Shipping_Country", "" + buyShippingDetails.getCountry());
			params.put("Shipping_Address1", "" + buyShippingDetails.getAddr1());
			params.put("Shipping_Address2", "" + buyShippingDetails.getAddr2());
			params.put("Shipping_City", "" + buyShippingDetails.getCity());
			params.put("Shipping_State", "" + buyShippingDetails.getState());
			params.put("Shipping_ZIP", "" + buyShippingDetails.getZipcode());
			new RequestApiController(getContext(), params, true, 1, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns this activity so that inner listeners and dialogs can reach it without naming the
	 * outer class.
	 */
	private BuyShippingPreviewActivity getContext() {
		return this;
	}

	/**
	 * Builds the BigDecimal from the float's shortest decimal string, so 19.99f becomes exactly
	 * 19.99 instead of its longer binary expansion.
	 */
	private static BigDecimal toDecimal(float value) {
		return new BigDecimal(Float.toString(value));
	}

	@Override
	public void getOnResponce(JSONObject response, int request) {
		L.v("");
		try {
			// Only the shipping-charge reply (request 2) updates the charges; any other request,
			// or a null response, falls through to setViews with the charges already held.
			if (request == 2 && response != null) {
				L.v("");
				if (response.getString("status").equalsIgnoreCase("ok")) {
					L.v("");
					// Charges are stored into the shared shipping details before setViews so the
					// totals include them; a fail or unknown status keeps the existing charges.
					buyShippingDetails.setTotalHandling(response.getString("totalHandling"));
					buyShippingDetails.setTotalShipping(response.getString("totalShipping"));
					setViews();
				} else if (response.getString("status").equalsIgnoreCase("fail")) {
					Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_LONG).show();
					setViews();
				} else {
					Toast.makeText(getContext(), "Invalid json", Toast.LENGTH_LONG).show();
					setViews();
				}
			} else {
				setViews();
			}
		} catch (Exception e) {
			L.v("");
			e.printStackTrace();
			Toast.makeText(getContext(), "Invalid json", Toast.LENGTH_LONG).show();
			// A parsing failure, including one thrown inside setViews, disables the buy button so
			// no order can be placed from this screen.
			ivBuy.setEnabled(false);
		}
		L.v("");
	}

	@Override
	public void getOnResponceError(int request) {
		
	}

	@Override
	public void onTaskCompleted(String result, boolean isPostExecute, int request) {
		L.v("");
		try {
			// A result that is not JSON throws here and shows the Invalid json toast.
			final JSONObject response = new JSONObject(result);
			
			if (request == 1 && response != null) {
				L.v("");
				if (response.getString("status").equalsIgnoreCase("ok")) {
					L.v("");
					// Pay now returns the server's payment_link to the caller as the url extra
					// with RESULT_OK; Later closes the screen with RESULT_CANCELED.
					new AlertDialog.Builder(this).setTitle("Order Status").setMessage(response.getString("message"))
							.setPositiveButton("Pay now", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent data = new Intent();
									try {
										data.putExtra("url", response.getString("payment_link"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									setResult(RESULT_OK, data);
									finish();
								}
							}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(RESULT_CANCELED);
									finish();
								}
							}).show();
				} else if (response.getString("status").equalsIgnoreCase("fail")) {
					L.v("");
					// Retry switches to the PayPal checkout flow through startPayPay; Cancel sets
					// RESULT_CANCELED but leaves the screen open.
					new AlertDialog.Builder(this).setTitle("Order Status").setMessage(response.getString("message"))
							.setPositiveButton("Rerty", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									startPayPay();
								}
							}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(RESULT_CANCELED);
								}
							}).setIcon(R.drawable.ic_alert_dark).show();
				}
			}
		} catch (Exception e) {
			L.v("");
			e.printStackTrace();
			Toast.makeText(getContext(), "Invalid json", Toast.LENGTH_LONG).show();
		}
		L.v("");
	}
}

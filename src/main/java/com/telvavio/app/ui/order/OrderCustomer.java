/*
 * Shows the customers tied to the stored user id as a list that grows ten rows per page, and opens
 * a detail dialog for a tapped row. onResume resets to page 1 and calls fetchData, and the scroll
 * listener calls it again for each later page. getOnResponce hands request 1 replies to parseJson,
 * which appends rows and rebuilds the adapter. Four fields are shared by these paths:
 * current_page, loadingMore, stopLoadingData and hasData. loadingMore blocks a second request
 * while one is out, stopLoadingData ends paging, and hasData decides between end of data and the
 * empty-list message.
 */
package com.telvavio.app.ui.order;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.OrderCustomerAdapter;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.OrderCustomerBean;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCustomer extends BaseActivity implements AdapterView.OnItemClickListener, OnResponce {
	private ProgressDialog pDialog;
	private SharedPreferences prefs;
	private ListView listCustomer;
	private TextView tvNoItemFound;
	private String userId;
	private boolean isCust;
	private OrderCustomerAdapter adapterReview;

	/**
	 * Page size sent with every request; a short page does not stop paging by itself, only a later
	 * fail status does.
	 */
	private int pagePerReq = 10;
	int current_page = 1;
	/**
	 * Starts true so scroll events before the first reply request nothing; fetchData sets it, and
	 * parseJson or a later-page error clears it.
	 */
	Boolean loadingMore = true;
	/**
	 * Set when a fail arrives after at least one ok page, which ends paging until onResume clears
	 * it.
	 */
	Boolean stopLoadingData = false;
	/**
	 * True after any ok reply; it only decides how a later fail status is read.
	 */
	boolean hasData = false;
	boolean isInit = true;

	/**
	 * Rows from every page loaded since the last onResume, in reply order; onItemClick indexes it
	 * directly by list position.
	 */
	private ArrayList<OrderCustomerBean> orderCustomerList = new ArrayList<OrderCustomerBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Order Customer");

		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_order_customer, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		showBackButton(true);

		listCustomer = (ListView) contents.findViewById(R.id.listCustomer);
		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		tvNoItemFound.setVisibility(View.GONE);

		prefs = getContext().getSharedPreferences("com.telvavio.app",
				Context.MODE_PRIVATE);
		// A missing id stays null, and string concatenation turns it into the text null in the
		// request.
		userId = prefs.getString("com.telvavio.app.user_id", null);
		isCust = prefs.getBoolean("com.telvavio.app.is_user_customer", false);
		listCustomer.setOnItemClickListener(this);
		
		listCustomer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The last row is on screen when first index plus visible count equals the total,
				// e.g. first 5 with 5 visible and a total of 10 gives 10. Only then, with no
				// request out and paging not stopped, is the next page requested.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount) && !(loadingMore)) {
					if (!stopLoadingData) {
						// The page is advanced before the request so fetchData formats the new
						// number; getOnResponceError steps it back if that page fails.
						current_page = current_page + 1;
						fetchData();
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		showContent();
		isInit = false;
		stopLoadingData = false;
		current_page = 1;
		// The list and adapter are emptied first so the fresh page 1 rows are not appended to old
		// ones.
		orderCustomerList.clear();
		listCustomer.setAdapter(null);
		listCustomer.invalidate();
		fetchData();
		super.onResume();
	}

	/**
	 * Marks a request as outstanding and sends request code 1 for current_page; the last
	 * RequestCall argument is true only for page 1.
	 */
	private void fetchData() {
		loadingMore = true;
		L.v("current_page-->" + current_page);
		// The format string takes page size, page number and user id, in that order.
		String requestString = String.format(Const.orderCustomerPoints,
				"" + pagePerReq, "" + current_page, ""+userId);
		if (current_page == 1) {
			new RequestCall(getContext(), requestString, 1, true);
		} else {
			new RequestCall(getContext(), requestString, 1, false);
		}
	}

	/**
	 * An ok status appends every ListOrdersCustomers entry, and a fail status either ends paging
	 * or shows the empty message. Any other status changes nothing. loadingMore is cleared at the
	 * end in every case, so the next scroll to the bottom may fetch again.
	 */
	public void parseJson(JSONObject response) {

		try {
			if ("ok".equalsIgnoreCase(response.getString("status"))) {
				hasData = true;
				listCustomer.setVisibility(View.VISIBLE);
				tvNoItemFound.setVisibility(View.GONE);

				JSONArray jArrProList = response
						.getJSONArray("ListOrdersCustomers");

				// getString throws for a missing key, which jumps to the catch block after the
				// rows already parsed were appended but before the adapter is rebuilt.
				for (int i = 0; i < jArrProList.length(); i++) {
					JSONObject jObj = jArrProList.getJSONObject(i);
					OrderCustomerBean customer = new OrderCustomerBean();
					customer.setUserName(jObj.getString("UserName"));
					customer.setFirstName(jObj.getString("FirstName"));
					customer.setLastName(jObj.getString("LastName"));
					customer.setCity(jObj.getString("City"));
					customer.setState(jObj.getString("State"));
					customer.setZIP(jObj.getString("ZIP"));
					customer.setCountry(jObj.getString("Country"));
					customer.setEmail(jObj.getString("Email"));
					customer.setPhone(jObj.getString("Phone"));
					orderCustomerList.add(customer);
				}
				// A new adapter resets the scroll position, so the first visible row is read first
				// and selected again, e.g. 7 stays 7.
				int currentPosition = listCustomer.getFirstVisiblePosition();
				adapterReview = new OrderCustomerAdapter(getContext(), orderCustomerList,isCust);
				listCustomer.setAdapter(adapterReview);
				listCustomer.setSelection(currentPosition);
				adapterReview.notifyDataSetChanged();
				listCustomer.invalidate();
			} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
				// A fail after data was shown means no further page; before any data it means the
				// list is empty.
				if (hasData) {
					stopLoadingData = true;
				} else {
					listCustomer.setVisibility(View.GONE);
					tvNoItemFound.setVisibility(View.VISIBLE);

					// optString gives an empty string when Message is absent, so No Records is
					// shown instead.
					String failMsg = response.optString("Message");

					if (TextUtils.isEmpty(failMsg)) {
						tvNoItemFound.setText("No Records");
					} else {
						tvNoItemFound.setText(failMsg);
					}
				}
			}
		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
			// adapterReview is null until the first ok page has been shown.
			if (adapterReview != null) {
				adapterReview.notifyDataSetChanged();
			}
		}
		loadingMore = false;

	}

	private Context getContext() {
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		L.v("Customer List Item::" + position);
		// No header view is added to this ListView, so a row position matches its index in
		// orderCustomerList.
		showNameDialog(orderCustomerList.get(position));
	}

	/**
	 * Builds a titleless full-screen light-theme dialog with a transparent background and fills
	 * one text view per bean field; it stays open until the close icon is tapped.
	 */
	private void showNameDialog(OrderCustomerBean customerOrder) {

		final Dialog dialog = new Dialog(getContext(),
				android.R.style.Theme_Light);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.alert_dialog_order_customer);

		getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		TextView tvOrderCustomerUsername = (TextView) dialog
				.findViewById(R.id.tvOrderCustomerUsername);
		TextView tvOrderCustomerFirstname = (TextView) dialog
				.findViewById(R.id.tvOrderCustomerFirstname);
		TextView tvOrderCustomerLastname = (TextView) dialog
				.findViewById(R.id.tvOrderCustomerLastname);
		TextView tvOrderCustomerCity = (TextView) dialog
				.findViewById(R.id.tvOrderCustomerCity);
		TextView tvOrderCustomerState = (TextView) dialog
				.findViewById(R.id.tvOrderCustomerState);
		TextView tvOrderCustomerZip = (TextView) dialog
				.findViewById(R.id.tvOrderCustomerZip);
		TextView tvOrderCustomerCountry = (TextView) dialog
				.findViewById(R.id.tvOrderCustomerCountry);
		TextView tvOrderCustomerEmail = (TextView) dialog
				.findViewById(R.id.tvOrderCustomerEmail);
		TextView tvOrderCustomerPhone = (TextView) dialog
				.findViewById(R.id.tvOrderCustomerPhone);
		ImageView ivCloseDialog = (ImageView) dialog
				.findViewById(R.id.ivCloseDialog);

		tvOrderCustomerUsername.setText(""
				+ customerOrder.getUserName().toString());
		tvOrderCustomerFirstname.setText(""
				+ customerOrder.getFirstName().toString());
		tvOrderCustomerLastname.setText(""
				+ customerOrder.getLastName().toString());
		tvOrderCustomerCity.setText(""
				+ customerOrder.getCity().toString());
		tvOrderCustomerState.setText(""
				+ customerOrder.getState().toString());
		tvOrderCustomerZip.setText(""
				+ customerOrder.getZIP().toString());
		tvOrderCustomerCountry.setText(""
				+ customerOrder.getCountry().toString());
		tvOrderCustomerEmail.setText(""
				+ customerOrder.getEmail().toString());
		tvOrderCustomerPhone.setText(""
				+ customerOrder.getPhone().toString());
		
		
		ivCloseDialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		// Only request 1 is handled; a null reply is dropped without clearing loadingMore, so
		// scrolling requests no further page.
		if (req == 1) {
			if (response != null) {
				parseJson(response);
			}
		}
	}

	@Override
	public void getOnResponceError(int req) {
		// A failed later page is stepped back, e.g. page 3 fails and current_page returns to 2, so
		// the next scroll to the end asks for page 3 again; a failed page 1 leaves loadingMore
		// set.
		if (req == 1 && current_page > 1) {
			current_page = current_page - 1;
			loadingMore = false;
		}
	}

}

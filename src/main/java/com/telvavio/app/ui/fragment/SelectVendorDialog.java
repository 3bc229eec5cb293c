/*
 * Shows a no-title dialog of vendor usernames loaded page by page and returns the tapped vendor's
 * id and username to the host activity. onCreateView requests page 1 and installs a scroll
 * listener that asks for the next page when the last row, counting the progress footer, is on
 * screen and no load is running. Each fetch attaches the footer; parseJson or the error listener
 * then updates the lists and flags and removes the footer. The adapter is created in
 * onActivityCreated over vendorNameList, which parseJson grows alongside vendorList, so the two
 * lists share indices.
 */
package com.telvavio.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.model.VendorList;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.Utils;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectVendorDialog extends DialogFragment implements
		OnItemClickListener {

	private ListView lvVendor;
	private ArrayAdapter<String> adapter;
	private TextView tvDF;
	private View footerView;
	private ProgressBar progressBarLoadMore;
	/**
	 * Page size sent in the vendor list request together with current_page.
	 */
	private int pagePerReq = 20;
	int current_page = 1;
	/**
	 * Starts true so that no scroll event starts a load before the first page arrives;
	 * fetchVendors sets it, parseJson clears it, and the error listener clears it only for pages
	 * after the first.
	 */
	Boolean loadingMore  = true;
	/**
	 * Set once a "fail" status arrives, which is taken as the end of the pages.
	 */
	Boolean stopLoadingData = false;
	/**
	 * Records that at least one ok page arrived, so a later "fail" ends paging silently instead of
	 * showing the server's message.
	 */
	boolean hasData = false;
	private ArrayList<VendorList> vendorList = new ArrayList<VendorList>();
	private ArrayList<String> vendorNameList = new ArrayList<String>();
	/**
	 * Interface for communication between Activity and this dialog.
	 */
	public interface SelectVendorDialogListener {
		void onFinishSelectVendorDialog(String vendorId, String vendorName);
	}

	public SelectVendorDialog() {
		// Empty constructor required for DialogFragment
	}
	
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        // parseJson calls notifyDataSetChanged on this adapter, so it must exist before the
	        // first page is parsed; it wraps vendorNameList itself, so appended names appear after
	        // that call.
	        adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, android.R.id.text1, vendorNameList);
	        lvVendor.setAdapter(adapter);
	    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.fragment_select_country,
				container);
		lvVendor = (ListView) view.findViewById(R.id.list);
		lvVendor.setOnItemClickListener(this);
		setFooterView();
		tvDF = (TextView) view.findViewById(R.id.tvDF);
		tvDF.setText("Vendor List");
		
		fetchVendors();

		// Load the next page when the list is scrolled to its end
		lvVendor.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				int lastInScreen = firstVisibleItem + visibleItemCount;
				// totalItemCount includes the footer row; with firstVisibleItem 10,
				// visibleItemCount 10 and totalItemCount 20 the end is reached and, if idle, not
				// stopped and online, page 2 is requested.
				if ((lastInScreen == totalItemCount) && !(loadingMore) && !stopLoadingData
						&& Utils.checkInternetConnection(getContext())) {
					// The page number advances before the request; the error listener steps it
					// back so the failed page is asked for again.
					current_page++;
					fetchVendors();
				}
			}
		});

		return view;
	}
	
	private void setFooterView(){
		if (footerView == null) {
			// The footer is inflated with the host activity's inflater, so the dialog must be
			// attached when this runs.
			footerView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.progres_bar_load_more, null);
			footerView.setClickable(false);
			progressBarLoadMore = (ProgressBar) footerView.findViewById(R.id.progressBarLoadMore);
			progressBarLoadMore.setIndeterminate(true);
			lvVendor.setFooterDividersEnabled(false);
			// Adding it as not selectable keeps taps on the spinner row out of onItemClick, and
			// since footers sit after the data, data row positions still match vendorList indices.
			lvVendor.addFooterView(footerView, "progressBar", false);
		}
	}
	private void removeFooterView() {
		// progressBarLoadMore is read before the footer null check, so this needs setFooterView to
		// have run at least once.
		progressBarLoadMore.setVisibility(View.GONE);
		if (footerView != null) {
			lvVendor.removeFooterView(footerView);
		}
		// Clearing the reference lets the next setFooterView call inflate and attach a fresh
		// footer.
		footerView = null;
	}
	private void fetchVendors(){
		setFooterView();
		// When offline no request is sent and loadingMore keeps its previous value.
		if(Utils.checkInternetConnection(getContext())){
			RequestQueue queue = MyVolley.getRequestQueue();
			loadingMore  = true;
			L.v("current_page-->"+current_page);
			String requestString = String.format(Const.vendorList, "" + current_page , ""+ pagePerReq);
			L.e("requestString-->" + requestString);
			JsonObjectRequest myReq = new JsonObjectRequest(Method.GET, requestString, null, createMyReqSuccessListener(), createMyReqErrorListener());
			// The tag lets onDestroyView cancel every page request this dialog queued.
			myReq.setTag(this);
			queue.add(myReq);
			
		}else{
			Toast.makeText(getActivity(), "Internet not connected!",Toast.LENGTH_SHORT).show();
		}
	}

	private Listener<JSONObject> createMyReqSuccessListener() {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				parseJson(response);
				
			}
		};
	}

	private ErrorListener createMyReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getActivity(), "Internet not connected!",Toast.LENGTH_SHORT).show();
				// Only pages after the first are rolled back and re-enabled; after a failed first
				// page loadingMore stays true, so scrolling starts no further load.
				if (current_page > 1) {
					current_page--;
					loadingMore  = false;
				}
				removeFooterView();
			}
		};
	}
	public void parseJson(JSONObject response) {
		try {
			// A missing "status" key throws, skipping both branches; the lines after the catch
			// still clear loadingMore and remove the footer.
			if (response.getString("status").equalsIgnoreCase("ok")) {
				hasData = true;
				
				JSONArray jArr = response.getJSONArray("ListVendors");
				for ( int i = 0; i< jArr.length(); i++) {
					VendorList vendor = new VendorList();
					JSONObject jObj  = jArr.getJSONObject(i);
					vendor.setId(jObj.getString("id"));
					vendor.setUserName(jObj.getString("username"));
					vendor.setFirstName(jObj.getString("FirstName"));
					vendor.setLastName(jObj.getString("LastName"));
					vendor.setCountry(jObj.getString("Country"));
					vendorList.add(vendor);
					vendorNameList.add(vendor.getUserName());					
				}
				adapter.notifyDataSetChanged();
			}else if ("fail".equalsIgnoreCase(response.getString("status"))) {
				if(hasData){
					stopLoadingData = true;
				}else{
					Toast.makeText(getActivity(), response.getString("Message"), Toast.LENGTH_LONG).show();
					stopLoadingData = true;
				}
				
			}
		} catch (JSONException je) {
			L.v("JSONException-->" + je.getMessage());
		}
		// Runs after ok, fail, any other status and parse errors alike, so the next scroll to the
		// end can load another page unless stopLoadingData was set.
		loadingMore  = false;
		removeFooterView();
	}

	@Override
	public void onDestroyView() {
		// Cancels by tag on the shared queue, so responses for this dialog stop arriving once its
		// views are destroyed.
		MyVolley.getRequestQueue().cancelAll(this);
		super.onDestroyView();
	}

	@Override
	
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Return selected vendor to activity
		SelectVendorDialogListener activity = (SelectVendorDialogListener) getActivity();
		// The host activity must implement SelectVendorDialogListener, or the cast above throws
		// ClassCastException.
		activity.onFinishSelectVendorDialog(vendorList.get(pos).getId(), vendorList.get(pos).getUserName());
		this.dismiss();
	}

	private Context getContext() {
	    // Returns the host activity, which is null once the fragment is detached.
	    return getActivity();
	}
	
}

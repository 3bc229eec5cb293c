/*
 * Shows the payment methods for one pid as a single-choice list and returns the clicked method to
 * the host activity. onCreateView requests the methods only while paymentMethodList is still null;
 * otherwise it rebinds the list it already has. A response goes through parseJson, which collects
 * the object's values, and then setData, which shows either the list or a "No record found"
 * message. The request is tagged with the fragment, so onDestroyView can cancel it.
 */
package com.telvavio.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPaymentDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	
	private ListView lvPayment;
	private ArrayList<String> paymentMethodList;
	private ArrayAdapter<String> adapter;
	
	private TextView tvDF;
	private TextView tvNoItemFound;
	
	private RequestQueue queue;
	private String pid;
	
	/**
	 * The framework recreates fragments through the no-argument constructor; the pid is then read
	 * back from the arguments.
	 */
	public SelectPaymentDialog() {
	}
	
	/** The pid goes into the arguments, so a dialog recreated after a rotation still has it. */
	public SelectPaymentDialog(String pid) {
		Bundle bundle = new Bundle();
		bundle.putString("pid", pid);
		setArguments(bundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE );
		View view = inflater.inflate(R.layout.fragment_select_payment, container);
		
		
		lvPayment = (ListView) view.findViewById(R.id.list);
		lvPayment.setOnItemClickListener(this);
		
		tvDF = (TextView) view.findViewById(R.id.tvDF);
		tvNoItemFound = (TextView) view.findViewById(R.id.tvNoItemFound);
		
		// A list that this instance has already parsed is reused, so a recreated view skips the
		// network call.
		if (paymentMethodList == null) {
			tvDF.setText("Loading payment method List...");
			queue = MyVolley.getRequestQueue();
			// Requires an arguments bundle, as set by the pid constructor; otherwise
			// getArguments() is null here.
			pid = getArguments().getString("pid");
			String url = String.format(Const.paymentList, "" + pid);
			JsonObjectRequest myReq = new JsonObjectRequest(url, null,
					createMyReqSuccessListener(), createMyReqErrorListener());
			// Tagging with the fragment lets onDestroyView cancel exactly the requests this dialog
			// started.
			myReq.setTag(this);
			queue.add(myReq);		
		} else {
			
			tvDF.setText("Select payment method");
			
			adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1,
					android.R.id.text1, paymentMethodList);
			lvPayment.setAdapter(adapter);
		}
		
		return view;
	}
	
	/**
	 * Resets the visibility first, then shows the list if it has at least one entry; a null or
	 * empty list switches to the no-record message instead.
	 */
	public void setData() {
		tvNoItemFound.setVisibility(View.GONE);
		lvPayment.setVisibility(View.VISIBLE);
		if (paymentMethodList != null && paymentMethodList.size() > 0) {
			adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1,
					android.R.id.text1, paymentMethodList);
			lvPayment.setAdapter(adapter);
		} else {
			tvNoItemFound.setVisibility(View.VISIBLE);
			tvNoItemFound.setText("No record found");
			lvPayment.setVisibility(View.GONE);
		}
	}
	
	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				
				parseJson(response);
				setData();

			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a first load the list is still null here, so a failed request ends up showing
				// the no-record message.
				setData();
			}
		};
	}
	
	public void parseJson(JSONObject response) {

		try {

			
			String value;
			if (response != null) {
				paymentMethodList = new ArrayList<String>();
				// Each key's value becomes one entry, so {"1":"Cash","2":"Card"} yields two
				// methods.
				JSONArray nameArr = response.names();
				// An empty object has no names, and gives an empty list.
				for (int j = 0; nameArr != null && j < nameArr.length(); j++) {
					String key = nameArr.getString(j);
					value = response.getString(key);
					// A value equal to "No record found.", ignoring case, stops the loop; values
					// read before it are kept.
					if (value.equalsIgnoreCase("No record found.")) {
						break;
					}
					paymentMethodList.add("" + value);
				}				
				
				tvDF.setText("Select payment method");
				
			} else {
				L.v("Resonse Null");
			}

		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
		}

	}

	@Override
	public void onDestroyView() {
		if (queue != null) {
			// Cancels pending requests tagged with this fragment so their listeners do not run
			// after the views are gone.
			queue.cancelAll(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// The host must implement SelectPaymentDialogListener. pos indexes paymentMethodList
		// directly because the adapter is backed by that same list.
		SelectPaymentDialogListener activity = (SelectPaymentDialogListener) getActivity();
		activity.onFinishSelectPaymentDialog(paymentMethodList.get(pos));
		this.dismiss();		
	}
	
	public interface SelectPaymentDialogListener {
		void onFinishSelectPaymentDialog(String paymentMethod);
	}

}

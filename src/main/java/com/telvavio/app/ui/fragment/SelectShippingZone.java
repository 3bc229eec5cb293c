/*
 * Shows a no-title dialog of shipping zones fetched for one user and returns the tapped zone's id
 * and name to the host activity. onCreateView inflates the shared list layout, builds the request
 * from the user_id argument and queues it with this dialog as its tag. The success listener passes
 * the JSON to parseJson, which fills parallel id and name lists and binds the names to the
 * ListView. onDestroyView cancels the request by tag, and onItemClick reads both lists at the
 * tapped position.
 */
package com.telvavio.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectShippingZone extends DialogFragment implements
		OnItemClickListener {
	
	private ListView lvShippingZone;
	private ArrayAdapter<String> adapter;
	private TextView tvDF;
	private RequestQueue queue;
	private ArrayList<String> shippingZoneList;
	/**
	 * Zone ids kept at the same indices as shippingZoneList, so a tapped row's id and name come
	 * from matching positions.
	 */
	private ArrayList<String> shippingZoneIdList;
	private String userId;
	
	public interface SelectShippingZoneListener {
		/**
		 * Receives the zone's id and display name taken from the same row.
		 */
		void onFinishSelectShippingZoneDialog(String zoneId, String zoneName);
	}

	public SelectShippingZone() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_select_country,
				container);
		lvShippingZone = (ListView) view.findViewById(R.id.list);
		lvShippingZone.setOnItemClickListener(this);
		tvDF = (TextView) view.findViewById(R.id.tvDF);
		tvDF.setText("Loading Shipping Zone List...");

		queue = MyVolley.getRequestQueue();
		
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// The key here is "user_id"; the fallback "-99" applies only when arguments exist
			// without this key, and with no arguments userId stays null and becomes the text
			// "null" in the request.
			userId = bundle.getString("user_id" , "-99");
			L.v("userId-->"+userId);
		}
		
		String requestString = String.format(Const.shippingZoneList, ""
				+ userId );
		L.e("requestString-->" + requestString);
		JsonObjectRequest myReq = new JsonObjectRequest(requestString, null,createMyReqSuccessListener(), createMyReqErrorListener());
		// The tag lets onDestroyView cancel this dialog's request without touching others on the
		// shared queue.
		myReq.setTag(this);
		queue.add(myReq);
		return view;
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
			}
		};
	}

	public void parseJson(JSONObject response) {
		try {
			if (response != null) {
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					shippingZoneList = new ArrayList<String>();
					shippingZoneIdList = new ArrayList<String>();
					
					// A missing "ShippingZoneCombo" array throws JSONException, so the adapter is
					// never set and the loading text remains.
					JSONArray jArray = response.getJSONArray("ShippingZoneCombo");
					
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObject	= jArray.getJSONObject(i);
						// getString throws if an entry lacks "id" or "name", abandoning the parse
						// before the adapter is bound.
						shippingZoneIdList.add(""+jObject.getString("id"));
						shippingZoneList.add(""+ jObject.getString("name"));
					}
					tvDF.setText("Select Shipping Zone");
					adapter = new ArrayAdapter<String>(getActivity(),
							android.R.layout.simple_list_item_1,android.R.id.text1, shippingZoneList);
					lvShippingZone.setAdapter(adapter);
				} else {
					// A non-ok status shows the server's Message followed by a prompt to add a
					// shipping zone, and the list stays empty.
					Toast.makeText(getActivity(), response.getString("Message") +" Please Add Shipping Zone." , Toast.LENGTH_LONG).show();
				}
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
			// Cancelling by tag keeps a late response from reaching parseJson after the views are
			// destroyed.
			queue.cancelAll(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Return selected shipping zone to activity
		SelectShippingZoneListener activity = (SelectShippingZoneListener) getActivity();
		// The host activity must implement SelectShippingZoneListener, otherwise the cast above
		// throws ClassCastException.
		activity.onFinishSelectShippingZoneDialog(shippingZoneIdList.get(pos), shippingZoneList.get(pos));
		this.dismiss();
	}

}

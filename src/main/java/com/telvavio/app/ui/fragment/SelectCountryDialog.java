/*
 * Country picker dialog whose list comes from a Volley request for a JSON array of strings at
 * Const.countryList. parseJson stores the strings in a static list, so later dialogs in the same
 * process bind it at once without a request. Selecting a row passes that country string to the
 * host activity through SelectCountryDialogListener and dismisses the dialog.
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
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectCountryDialog extends DialogFragment implements AdapterView.OnItemClickListener
{
	private ListView lvCountry;
	private TextView tvDF;
	private RequestQueue queue;
	
	// cached across dialog instances once loaded
	private static ArrayList<String> countryList;
	private ArrayAdapter<String> adapter;

	public interface SelectCountryDialogListener {
		void onFinishSelectCountryDialog(String country);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		View view = inflater.inflate(R.layout.fragment_select_country, container);

		lvCountry = (ListView) view.findViewById(R.id.list);
		lvCountry.setOnItemClickListener(this);

		tvDF = (TextView) view.findViewById(R.id.tvDF);

		// Null means no response has been parsed yet in this process; a failed request leaves it
		// null, so the next dialog requests again.
		if (countryList == null) 
		{
			tvDF.setText("Loading Country List...");

			//Api call to get country list
			queue = MyVolley.getRequestQueue();
			JsonArrayRequest myReq = new JsonArrayRequest(Const.countryList, createMyReqSuccessListener(), createMyReqErrorListener());
			queue.add(myReq);
		}else 
		{
			tvDF.setText("Select Country");
			adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, countryList);
			lvCountry.setAdapter(adapter);
		}
		return view;
	}

	private Response.Listener<JSONArray> createMyReqSuccessListener()
	{
		return new Response.Listener<JSONArray>() 
		{
			@Override
			public void onResponse(JSONArray response) {
				parseJson(response);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener()
	{
		return new Response.ErrorListener() {
			// Errors replace the loading text with a failure message.
			@Override
			public void onErrorResponse(VolleyError error) {
				tvDF.setText("Unable to load country list");
			}
		};
	}

	public void parseJson(JSONArray response)
	{
		try {
			if (response != null) 
			{
				// The cache is filled before the getActivity() check below, so a response arriving
				// after the dialog has gone still serves the next dialog, while the views are
				// skipped.
				countryList = new ArrayList<String>();
				for (int i = 0; i < response.length(); i++) {
					// Concatenating with an empty string turns each array element into its string
					// form.
					countryList.add("" + response.getString(i));
				}
				if (getActivity() == null) {
					return;
				}
				tvDF.setText("Select Country");
				adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, countryList);
				lvCountry.setAdapter(adapter);
			}
			else{
				L.v("Resonse Null");
			}
		} 
		catch (JSONException e) 
		{
			L.v("JSONException-->" + e.getMessage());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
		SelectCountryDialogListener activity = (SelectCountryDialogListener) getActivity();
		// pos indexes countryList, the same list the adapter shows.
		activity.onFinishSelectCountryDialog(countryList.get(pos));
		this.dismiss();
	}
}

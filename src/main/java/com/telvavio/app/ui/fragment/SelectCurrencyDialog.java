/*
 * Currency picker dialog that fetches its list on every open from Const.currencyList with a GET
 * request. parseJson expects a "status" of "ok" and a "currencies" array of objects, takes each
 * object's "Code", and binds those codes to the list view. Selecting a row passes the chosen code
 * to the host activity through SelectCurrencyDialogListener and dismisses the dialog.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCurrencyDialog extends DialogFragment implements AdapterView.OnItemClickListener
{
	private ListView lvCurrency;
	private TextView tvDF;
	private RequestQueue queue;
	
	/**
	 * Null until a response with status "ok" has been parsed; onItemClick can only be reached once
	 * an adapter backed by this list is set.
	 */
	private ArrayList<String> currencyList;
	private ArrayAdapter<String> adapter;

	public interface SelectCurrencyDialogListener {
		void onFinishSelectCurrencyDialog(String currency);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		View view = inflater.inflate(R.layout.fragment_select_country, container);

		lvCurrency = (ListView) view.findViewById(R.id.list);
		lvCurrency.setOnItemClickListener(this);

		tvDF = (TextView) view.findViewById(R.id.tvDF);
		tvDF.setText("Loading Currency List...");

		//Api call to get currency list
		queue = MyVolley.getRequestQueue();
		JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.GET, Const.currencyList, null, createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);

		return view;
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener()
	{
		return new Response.Listener<JSONObject>() 
		{
			@Override
			public void onResponse(JSONObject response) {
				parseJson(response);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener()
	{
		return new Response.ErrorListener() {
			// On error, the loading text is replaced with a message.
			@Override
			public void onErrorResponse(VolleyError error) {
				L.v("VolleyError-->" + error.getMessage());
				tvDF.setText("Unable to load currency list");
			}
		};
	}

	public void parseJson(JSONObject response)
	{
		try 
		{
			if (response != null) 
			{
				// getString throws JSONException when "status" is absent, so a missing status goes
				// to the catch below rather than the failure branch.
				if ("ok".equalsIgnoreCase(response.getString("status")))
				{
					currencyList = new ArrayList<String>();
					JSONArray jArrayCurr = response.getJSONArray("currencies");
					
					for (int i = 0; i < jArrayCurr.length(); i++) 
					{
						JSONObject jObj = jArrayCurr.getJSONObject(i);
						currencyList.add("" + jObj.getString("Code")); 
					}					
				}else
				{
					L.v("status = fail");
					// Returning here leaves the loading text in place and no adapter set.
					return;
				}
				tvDF.setText("Select Currency");
				adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, currencyList);
				lvCurrency.setAdapter(adapter);
			}
			else{
				L.v("Resonse Null");
			}
		} 
		catch (JSONException e) 
		{
			L.v("JSONException-->" + e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
		SelectCurrencyDialogListener activity = (SelectCurrencyDialogListener) getActivity();
		// pos indexes currencyList, the same list the adapter shows.
		activity.onFinishSelectCurrencyDialog(currencyList.get(pos));
		this.dismiss();
	}
}

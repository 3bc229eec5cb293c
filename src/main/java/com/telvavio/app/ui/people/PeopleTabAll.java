/*
 * Shows a list of country names fetched from the server and opens PeopleVendor for the tapped
 * country. onCreateView binds an AllTabAdapter to countryList and starts the request. The JSON
 * array reply comes back through getOnResponce, which hands it to parseJson to refill that same
 * list. The adapter holds the very list object the fragment changes, so parseJson only has to
 * notify it afterwards.
 */
package com.telvavio.app.ui.people;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.AllTabAdapter;
import com.telvavio.app.listeners.OnResponceJsonArray;
import com.telvavio.app.ui.tabfragment.BaseFragment;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleTabAll extends BaseFragment implements AdapterView.OnItemClickListener, OnResponceJsonArray
{
	private ListView lvCountry;
	/**
	 * Request code passed to RequestCall and matched in getOnResponce. Being a final int with a
	 * constant value lets it serve as a case label.
	 */
	private final int REQ_COUNTRY = 1;
	
	private ArrayList<String> countryList = new ArrayList<String>();
	private AllTabAdapter adapter;

	public PeopleTabAll()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.people_all_fragment, container, false);
		
		lvCountry = (ListView) rootView.findViewById(R.id.listCountry);
		lvCountry.setOnItemClickListener(this);
		adapter = new AllTabAdapter(getActivity(), countryList);
		lvCountry.setAdapter(adapter);
		fetchData();
		return rootView;
	}

	public void fetchData()
	{
		new RequestCall(getContext(), Const.countryList, REQ_COUNTRY, true, "");
	}

	/**
	 * Replaces the whole list rather than appending, so a second reply does not duplicate rows,
	 * and a null reply leaves the list as it was. If one element fails to read, the rows read so
	 * far remain but the adapter is not notified.
	 */
	public void parseJson(JSONArray response)
	{
		if (response != null)
		{
			try
			{
				countryList.clear();
				for (int i = 0; i < response.length(); i++)
				{
					countryList.add(""+response.getString(i));
				}

				adapter.notifyDataSetChanged();
			}
			catch (JSONException e)
			{
				L.v("JSONException-->" + e.getMessage());
			}
		}
	}

	private Context getContext()
	{
		return getActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		L.v("on item click " + position);

		Intent intent = new Intent(getContext(), PeopleVendor.class);
		// position is used as an index into countryList, the list the adapter was built on, and
		// the chosen name goes to PeopleVendor as "country_name".
		intent.putExtra("country_name", countryList.get(position));
		startActivity(intent);
	}

	@Override
	protected void getOnResponce(JSONObject response, int req)
	{
	}

	@Override
	public void getOnResponce(JSONArray response, int req)
	{
		switch (req)
		{
		case REQ_COUNTRY:
			parseJson(response);
			break;
		}
	}

	@Override
	public void getOnResponceError(int req)
	{
	}

	@Override
	protected void onSelectCountry(String response)
	{
	}
}

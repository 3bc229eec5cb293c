/*
 * Lets the user tick several countries from a server-provided list and returns them to the host
 * activity as one comma-separated string. onCreateView binds the adapter to the still-empty
 * countryList and queues the request. When the JSON array arrives, parseJson appends each country,
 * refreshes the adapter, and then ticks any countries named in the "country" argument. Pressing
 * the done view collects the ticked rows in list order, joins them, calls the host's listener and
 * dismisses the dialog.
 */
package com.telvavio.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectMultipleCountryDialog extends DialogFragment implements
		View.OnClickListener {
	private ListView lvCountry;
	/**
	 * The adapter is backed by this list, so entries appended here appear as rows after
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> countryList = new ArrayList<String>();
	private TextView ivSelectMultipleCountryDone;
	private TextView tvDF;
	/**
	 * onClick builds this from the ticked rows; it stays null when no row is ticked.
	 */
	private String selectedCountries;
	private ArrayAdapter<String> adapter;
	private RequestQueue queue;

	List<String> countryItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_select_multiple_country,
				container);

		lvCountry = (ListView) view.findViewById(R.id.list);

		ivSelectMultipleCountryDone = (TextView) view
				.findViewById(R.id.ivSelectMultipleCountryDone);
		ivSelectMultipleCountryDone.setOnClickListener(this);

		tvDF = (TextView) view.findViewById(R.id.tvDF);
		tvDF.setText("Loading Country List...");
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_multiple_choice, countryList);
		// Multiple choice mode is what makes getCheckedItemPositions in onClick record the ticked
		// rows.
		lvCountry.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvCountry.setAdapter(adapter);

		queue = MyVolley.getRequestQueue();
		JsonArrayRequest myReq = new JsonArrayRequest(Const.countryList,
				createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);

		return view;
	}

	private Response.Listener<JSONArray> createMyReqSuccessListener() {
		return new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {

				parseJson(response);

			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Skips the toast when the fragment is no longer attached to an activity.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "Internet not connected!", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	public void parseJson(JSONArray response) {

		try {

			if (response != null) {

				for (int i = 0; i < response.length(); i++) {
					countryList.add("" + response.getString(i));
				}

				// Pre-checking has to come after this refresh, because the loop below only sees
				// rows the list already reports through getCount.
				adapter.notifyDataSetChanged();

				// Pre-check the countries passed in as a comma-separated argument
				Bundle args = getArguments();
				if (args != null) {
					if (args.containsKey("country")) {
						// The pattern also trims spaces around each comma, so "A , B" splits into
						// "A" and "B".
						countryItems = Arrays.asList(args.getString("country")
								.split("\\s*,\\s*"));

						// Every requested name is compared with every row by exact, case-sensitive
						// equality. Names with no matching row are ignored, and a repeated name
						// ticks the same row again.
						for (int j = 0; j < countryItems.size(); j++) {

							for (int i = 0; i < lvCountry.getCount(); i++) {
								if (lvCountry.getItemAtPosition(i).equals(
										countryItems.get(j))) {
									lvCountry.setItemChecked(i, true);
								}
							}
						}
					}

				}

			}

		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
		}

	}

	public interface SelectMultipleCountryDialogListener {
		void onFinishSelectMultipleCountryDialog(String country);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSelectMultipleCountryDone:

			// The sparse array can also hold rows that were ticked and then unticked, with the
			// value false, so valueAt filters them out. Keys come in ascending order, so the
			// selection follows list order.
			SparseBooleanArray checked = lvCountry.getCheckedItemPositions();
			ArrayList<String> selectedItems = new ArrayList<String>();

			for (int i = 0; i < checked.size(); i++) {
				int position = checked.keyAt(i);

				if (checked.valueAt(i))
					selectedItems.add(adapter.getItem(position));
			}

			String[] outputStrArr = new String[selectedItems.size()];

			for (int i = 0; i < selectedItems.size(); i++) {
				outputStrArr[i] = selectedItems.get(i);
			}

			// Each name is appended with a trailing comma, so A then B gives "A,B,"; the block
			// below removes the last comma to give "A,B".
			for (int i = 0; i < outputStrArr.length; i++) {
				if (selectedCountries != null) {
					selectedCountries = selectedCountries + outputStrArr[i]
							+ ",";
				} else {
					selectedCountries = outputStrArr[i] + ",";
				}
			}
			if (selectedCountries != null) {
				selectedCountries = selectedCountries.substring(0,
						selectedCountries.length() - 1);
			}

			// The host activity must implement SelectMultipleCountryDialogListener, or the cast
			// throws ClassCastException. With nothing ticked, the host receives null.
			SelectMultipleCountryDialogListener activity = (SelectMultipleCountryDialogListener) getActivity();
			activity.onFinishSelectMultipleCountryDialog(selectedCountries);

			this.dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}

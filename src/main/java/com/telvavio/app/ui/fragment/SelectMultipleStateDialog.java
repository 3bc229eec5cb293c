/*
 * Offers a multi-select list of states loaded from the server and reports the ticked ones to the
 * host activity as a comma-separated string. onCreateView sets up an adapter over the empty
 * stateList and queues the request. parseJson appends each state from the JSON array, refreshes
 * the adapter, and ticks the states named in the "state" argument. The done view gathers the
 * ticked rows, joins them with commas, hands the result to the host's listener and closes the
 * dialog.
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

public class SelectMultipleStateDialog extends DialogFragment implements View.OnClickListener {	
	private ListView lvState;	
	/**
	 * Backing list for the adapter; rows appear only after notifyDataSetChanged has run.
	 */
	private ArrayList<String> stateList = new ArrayList<String>();
	private TextView ivSelectMultipleStateDone;
	private TextView tvDF;
	/**
	 * Stays null until onClick finds at least one ticked row.
	 */
	private String selectedStates;
	private ArrayAdapter<String> adapter;
	private RequestQueue queue;
	
	List<String> statesItems;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Reuses the multiple-country layout, so the done view keeps its country id, and onClick
		// switches on that same id.
		View view = inflater.inflate(R.layout.fragment_select_multiple_country, container);
	
		lvState = (ListView) view.findViewById(R.id.list);
		ivSelectMultipleStateDone = (TextView) view.findViewById(R.id.ivSelectMultipleCountryDone);
		// Without multiple choice mode, getCheckedItemPositions would not track the ticked rows.
		lvState.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		ivSelectMultipleStateDone.setOnClickListener(this);
		

		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_multiple_choice,
				android.R.id.text1, stateList);
		lvState.setAdapter(adapter);
		
		tvDF = (TextView) view.findViewById(R.id.tvDF);
		tvDF.setText("Loading State List...");
		queue = MyVolley.getRequestQueue();
		JsonArrayRequest myReq = new JsonArrayRequest(Const.stateList,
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
				// Only shows the toast while an activity is attached.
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
					stateList.add("" + response.getString(i));
				}
				// Rows must exist before the pre-check loop, which walks lvState.getCount().
				adapter.notifyDataSetChanged();
				
				// Pre-check the states passed in as a comma-separated argument
				Bundle args = getArguments();
				if (args != null) {
					if (args.containsKey("state")) {
						// Splitting on a comma with optional spaces around it turns "X ,Y" into
						// "X" and "Y".
						statesItems = Arrays.asList(args.getString("state")
								.split("\\s*,\\s*"));
						
						// Matching uses exact string equality; argument entries that match no row
						// are ignored.
						for (int j = 0; j < statesItems.size(); j++) {
							
							for (int i = 0; i < lvState.getCount(); i++) {
								if (lvState.getItemAtPosition(i).equals(
										statesItems.get(j))) {
									lvState.setItemChecked(i, true);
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
	
	public interface SelectMultipleStateDialogListener {
		void onFinishSelectMultipleStateDialog(String states);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSelectMultipleCountryDone:

			SparseBooleanArray checked = lvState.getCheckedItemPositions();
			ArrayList<String> selectedItems = new ArrayList<String>();
			for (int i = 0; i < checked.size(); i++) {
				int position = checked.keyAt(i);
				// Entries whose value is false belong to rows that were unticked again, so only
				// true entries are kept. Keys are sorted, so the order of the rows is preserved.
				if (checked.valueAt(i))
					selectedItems.add(adapter.getItem(position));
			}

			String[] outputStrArr = new String[selectedItems.size()];

			for (int i = 0; i < selectedItems.size(); i++) {
				outputStrArr[i] = selectedItems.get(i);
			}

			// Joins the names with commas, for example "X,Y," for two rows; the trailing comma is
			// removed below.
			for (int i = 0; i < outputStrArr.length; i++) {
				if (selectedStates != null) {
					selectedStates = selectedStates + outputStrArr[i] + ",";
				} else {
					selectedStates = outputStrArr[i] + ",";
				}
			}

			if (selectedStates != null) {
				selectedStates = selectedStates.substring(0,
						selectedStates.length() - 1);
			}
			

			// The cast requires the host activity to implement SelectMultipleStateDialogListener.
			// When nothing is ticked, the listener receives null.
			SelectMultipleStateDialogListener activity=(SelectMultipleStateDialogListener) getActivity();
			activity.onFinishSelectMultipleStateDialog(selectedStates);
			
			this.dismiss();
			break;

		default:
			break;
		}

	}
	

}

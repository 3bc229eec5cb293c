/*
 * Shows a single-choice list of global categories fetched as a JSON array and hands the chosen id
 * and name back to the host activity. onCreateView reads the optional user_id argument, queues the
 * request and returns the view. The success listener passes the array to parseJson, which fills
 * two parallel lists of ids and names and binds the names to the list view. A row click reads both
 * lists at the clicked position, calls the host's listener and dismisses the dialog.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGlobalCategoryDialog3 extends DialogFragment implements AdapterView.OnItemClickListener {
	
	private ArrayAdapter<String> adapter;	
	/**
	 * Parallel to globalCategoryIdList: index i in both lists refers to the same JSON entry.
	 */
	private ArrayList<String> globalCategoryList;
	private ArrayList<String> globalCategoryIdList;
	
	private TextView tvDF;
	private ListView lvGlobalCategory;
	
	private RequestQueue queue;
	
	private String userId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE );
		View view = inflater.inflate(R.layout.fragment_select_country, container);
		
		tvDF = (TextView) view.findViewById(R.id.tvDF);
		lvGlobalCategory = (ListView) view.findViewById(R.id.list);
		lvGlobalCategory.setOnItemClickListener(this);
		
		tvDF.setText("Loading Categories...");
		queue = MyVolley.getRequestQueue();
		
		Bundle bundle = getArguments();
		
		if (bundle != null) {
			// With no user_id entry the value falls back to "-99"; with no arguments bundle at all
			// userId stays null.
			userId = bundle.getString("user_id", "-99");
			L.v("userId-->" + userId);
		}
		
		
		queue = MyVolley.getRequestQueue();
		JsonArrayRequest myReq = new JsonArrayRequest(Const.globalCategoryComboUrl,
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
				// getActivity() is null after detachment, so no toast is shown then.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "Internet not connected!", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	public void parseJson(JSONArray response) {

		try {
			
			JSONObject jObj = null;
			
			if (response != null) {
				globalCategoryList = new ArrayList<String>();
				globalCategoryIdList = new ArrayList<String>();
				// Each element must be an object with ID and VALUE. If an element fails,
				// JSONException is thrown after the earlier entries have already been added, and
				// the adapter is never set.
				for (int i = 0; i < response.length(); i++) {
					jObj = response.getJSONObject(i);
					globalCategoryIdList.add("" + jObj.getString("ID"));
					globalCategoryList.add("" + jObj.getString("VALUE"));
				}
				
				// The prompt changes before the activity check, so it is updated even when binding
				// is skipped below.
				tvDF.setText("Select Global Category");
				
				// The response can arrive after the fragment has been detached; there is then no
				// context for the adapter, so binding stops here.
				if (getActivity() == null) {
					return;
				}
				adapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_1,
						android.R.id.text1, globalCategoryList);
				lvGlobalCategory.setAdapter(adapter);
			} else {
				L.v("Response Null");
			}

		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		
		// The host activity must implement SelectGlobalCategoryDialog3Listener, or this cast
		// throws ClassCastException. Rows exist only after the adapter was set, so both lists are
		// filled by then.
		SelectGlobalCategoryDialog3Listener activity = (SelectGlobalCategoryDialog3Listener) getActivity();
		L.v("id-->" + globalCategoryIdList.get(pos));
		// The list position indexes both parallel lists directly. This holds because the adapter
		// is backed by globalCategoryList in the same order.
		activity.onFinishSelectGlobalCategoryDialog3Dialog(globalCategoryIdList.get(pos), globalCategoryList.get(pos));
		// The dialog closes only after the host has received the id and name.
		this.dismiss();
		
	}
	
	public interface SelectGlobalCategoryDialog3Listener {
		void onFinishSelectGlobalCategoryDialog3Dialog(String id, String name);
	}

}

/*
 * Shows a titleless dialog that fetches a two-level category tree with one GET request and
 * displays it in an expandable list. onCreateView builds and wires the views, and
 * onActivityCreated queues the request. The Volley success listener passes the JSON object to
 * parseJson, which builds GlobalCategory groups, each holding its own ChildCategory list, and then
 * installs the adapter. Group clicks, child clicks and the done view are only logged, and no
 * selection is passed back to the host activity.
 */
package com.telvavio.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.CategoryGlobalExpandableDialogListAdapter;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.model.ChildCategory;
import com.telvavio.app.model.GlobalCategory;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGlobalCategoryDialog extends DialogFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, ExpandableListView.OnChildClickListener {

	private TextView tvDF;
	private TextView ivExpandableMultiCategoryDone;
	private ExpandableListView listView;
	private RequestQueue queue;
	private CategoryGlobalExpandableDialogListAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-title feature has to be requested on the dialog window before any content is set,
		// so it comes ahead of the inflation.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.expandable_listview_dialog,
				container, false);

		tvDF = (TextView) view.findViewById(R.id.tvDF);
		// The expandable list is looked up by the platform id android.R.id.list, so the layout
		// must use that id.
		listView = (ExpandableListView) view.findViewById(android.R.id.list);
		ivExpandableMultiCategoryDone = (TextView) view
				.findViewById(R.id.ivExpandableMultiCategoryDone);
		ivExpandableMultiCategoryDone.setOnClickListener(this);
		listView.setOnChildClickListener(this);
		listView.setOnItemClickListener(this);

		// This loading text stays until parseJson reaches the adapter step; after a network error
		// or a JSONException it is never replaced.
		tvDF.setText("Loading Global Category List...");

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onCreateView has already assigned listView and tvDF by this point, and parseJson writes
		// to both when the response arrives.
		queue = MyVolley.getRequestQueue();
		JsonObjectRequest myReq = new JsonObjectRequest(Method.GET, Const.globalCategoryUrl,
				null, createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);
	}
	
	
	

	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				
				parseJson(response);

			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// getActivity() is null once the fragment is detached, so the toast is skipped in
				// that case.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "Internet not connected!", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Expects a SubCategories array of objects with ID, VALUE and a ChildCategories array of
	 * ID/VALUE objects. For example, one subcategory with two children becomes one group with two
	 * child rows. A missing key or wrong type throws JSONException, which skips the adapter step,
	 * so the list stays empty.
	 */
	public void parseJson(JSONObject response) {

		try {
			
			ArrayList<GlobalCategory> globalCategoryList = new ArrayList<GlobalCategory>();
			GlobalCategory globalCategory = null;
			ChildCategory childCategory = null;
			// A null response skips parsing but still reaches the adapter step with an empty list,
			// and the title changes to the select prompt.
			if (response != null) {
				
				
				
				JSONArray jArraySubCat = response.getJSONArray("SubCategories");
				for (int i = 0; i < jArraySubCat.length(); i++) {
					globalCategory = new GlobalCategory();
			        JSONObject jObj = jArraySubCat.getJSONObject(i);
			        
			        globalCategory.setId(jObj.getString("ID"));
			        globalCategory.setValue(jObj.getString("VALUE"));
			        
			        
			        JSONArray jArrayChildCat = jObj.getJSONArray("ChildCategories");
			        // A fresh child list is created for each group, so children never carry over
			        // from one group to the next.
			        ArrayList<ChildCategory> childCategoryList = new ArrayList<ChildCategory>();
			        for (int j = 0; j < jArrayChildCat.length(); j++) {
			        	childCategory = new ChildCategory();
			        	JSONObject jObjChildCat = jArrayChildCat.getJSONObject(j);
			        	
			        	childCategory.setId(jObjChildCat.getString("ID"));
			        	childCategory.setValue(jObjChildCat.getString("VALUE"));
			        	
			        	childCategoryList.add(childCategory);
			        }
			        
			        globalCategory.setChildCatagoryList(childCategoryList);
			        
			        globalCategoryList.add(globalCategory);
			    }
			} else {
				L.v("Response Null");
			}
			
			
			// The adapter is rebuilt from the complete list on every successful parse instead of
			// being updated in place.
			adapter = new CategoryGlobalExpandableDialogListAdapter(getActivity(), globalCategoryList);
			listView.setAdapter(adapter);
			tvDF.setText("Select Global Category");

		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
		}

	}

	@Override
	public void onClick(View v) {

		L.v("on select click");		
		
	}

	
	
	public interface SelectGlobalCategoryDialogListener {
		void onFinishSelectGlobalCategoryDialog(String id, String value);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		L.v("pos-->" + arg2);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		L.v("Group position :: " + groupPosition
				+ " &&   Child position :: " + childPosition);
		// Returning true tells the list that the child click has been handled.
		return true;
	}

}

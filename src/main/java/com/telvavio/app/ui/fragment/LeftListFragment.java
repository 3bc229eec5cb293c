/*
 * Turns a category tree fetched from the server into an expandable menu and reports the picked
 * category to a ProductListActivity host. The view and listeners are set up in onCreateView, the
 * GET request is queued in onActivityCreated, and parseJson, called from the success callback,
 * stores globalCategoryList and attaches the adapter. Both click handlers index into that list, so
 * they only work after parseJson has run. Picking a child, or a group without children, calls
 * switchContent with that entry's id and display value.
 */
package com.telvavio.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.CategoryGlobalExpandableListAdapter;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.listeners.OnMainCategoryClickListener;
import com.telvavio.app.model.ChildCategory;
import com.telvavio.app.model.GlobalCategory;
import com.telvavio.app.ui.main.ProductListActivity;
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

public class LeftListFragment extends Fragment implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener
{
	private ExpandableListView listView;
	private CategoryGlobalExpandableListAdapter adapter;
	private DrawerLayout drawerLayout;
	private RequestQueue queue;
	private ArrayList<GlobalCategory> globalCategoryList;
	private ArrayList<ChildCategory> childCategoryList;
	/**
	 * Holds the position of the last expanded group, starting at -1 before any expansion.
	 */
	private int previousGroup = -1;
	private OnMainCategoryClickListener onCateoryClick;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		final View view = inflater.inflate(R.layout.expandable_listview, container, false);
		listView = (ExpandableListView) view.findViewById(android.R.id.list);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);
		// Keep only one group expanded at a time
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				// If group 2 is expanded while group 0 is open, group 0 collapses and 2 is stored;
				// expanding the stored group again collapses nothing.
				if (groupPosition != previousGroup)
				{
					listView.collapseGroup(previousGroup);
				}
				previousGroup = groupPosition;
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Because this runs after onCreateView, listView exists by the time parseJson sets its
		// adapter.
		queue = MyVolley.getRequestQueue();

		// Request a json response from the provided URL
		JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.GET, Const.globalCategoryUrl, null,
				createMyReqSuccessListener(), createMyReqErrorListener());
		// Add the request to the RequestQueue.
		queue.add(myReq);
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener()
	{
		return new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				// Runs on the main thread, as Volley delivers responses there, which lets
				// parseJson touch the views.
				parseJson(response);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener()
	{
		return new Response.ErrorListener()
		{
			// Errors are swallowed here, leaving the menu without an adapter.
			@Override
			public void onErrorResponse(VolleyError error)
			{
			}
		};
	}

	public void parseJson(JSONObject response)
	{
		// Index 0 is always the local "All Products" entry with id "-99"; server groups follow it,
		// so SubCategories item i becomes group position i + 1.
		globalCategoryList = new ArrayList<GlobalCategory>();
		GlobalCategory allCat = new GlobalCategory();
		allCat.setId("-99");
		allCat.setValue("All Products");
		globalCategoryList.add(allCat);
		childCategoryList = null;
		try
		{
			if (response != null)
			{
				// ID, VALUE and ChildCategories are required on each item; a missing one throws
				// JSONException, and the catch below then leaves the adapter unset instead of
				// showing a partial menu.
				JSONArray jArraySubCat = response.getJSONArray("SubCategories");
				for (int i = 0; i < jArraySubCat.length(); i++)
				{
					GlobalCategory globalCategory = new GlobalCategory();
					JSONObject jObj = jArraySubCat.getJSONObject(i);
					globalCategory.setId(jObj.getString("ID"));
					globalCategory.setValue(jObj.getString("VALUE"));
					JSONArray jArrayChildCat = jObj.getJSONArray("ChildCategories");
					// Each group gets its own child list; after the loop this field refers only to
					// the final group's children.
					childCategoryList = new ArrayList<ChildCategory>();
					for (int j = 0; j < jArrayChildCat.length(); j++)
					{
						ChildCategory childCategory = new ChildCategory();
						JSONObject jObjChildCat = jArrayChildCat.getJSONObject(j);
						childCategory.setId(jObjChildCat.getString("ID"));
						childCategory.setValue(jObjChildCat.getString("VALUE"));
						childCategoryList.add(childCategory);
					}
					globalCategory.setChildCatagoryList(childCategoryList);
					globalCategoryList.add(globalCategory);
				}
			}
			else
			{
				// Even with a null response an adapter is set, holding only the "All Products"
				// entry.
				L.v("Response Null");
			}
			adapter = new CategoryGlobalExpandableListAdapter(getActivity(), globalCategoryList);
			listView.setAdapter(adapter);
		}
		catch (JSONException e)
		{
			L.v("JSONException-->" + e.getMessage());
		}

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		L.v("grp clck");
		// Groups with children just expand; a group with an empty child list switches content
		// immediately using its own id and value.
		if (globalCategoryList.get(groupPosition).getChildCatagoryList().size() > 0)
		{
			L.v("parent has sub cat");
		}
		else
		{
			if ((getActivity() != null) && (getActivity() instanceof ProductListActivity))
			{
				ProductListActivity fca = (ProductListActivity) getActivity();
				fca.switchContent(globalCategoryList.get(groupPosition).getId(), globalCategoryList.get(groupPosition)
						.getValue());
			}
		}
		// false lets the list carry on with its normal expand and collapse behaviour.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		L.v("child clck");
		// Any host other than ProductListActivity gets only the log entry.
		if ((getActivity() != null) && (getActivity() instanceof ProductListActivity))
		{
			ProductListActivity fca = (ProductListActivity) getActivity();
			fca.switchContent(globalCategoryList.get(groupPosition).getChildCatagoryList().get(childPosition).getId(),
					globalCategoryList.get(groupPosition).getChildCatagoryList().get(childPosition).getValue());
			// previousGroup is the group currently expanded, which is the one holding the tapped
			// child, so the menu folds up after a pick.
			listView.collapseGroup(previousGroup);
		}
		return false;
	}
}

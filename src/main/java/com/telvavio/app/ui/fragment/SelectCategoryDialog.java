/*
 * Dialog that loads one user's category list from the server and lets the user pick an entry,
 * returning its id and name to the host activity. onCreateView formats the request URL with the
 * "user_id" argument and queues a Volley request tagged with this dialog; the success listener
 * hands the JSON to parseJson, which fills two parallel lists and binds the names to the list
 * view. onItemClick reads the same index from both lists, and onDestroyView cancels pending
 * requests by the tag. The host activity must implement SelectCategoryDialogListener.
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
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCategoryDialog extends DialogFragment implements AdapterView.OnItemClickListener
{
	private ListView lvCategory;
	private TextView tvDF;
	private RequestQueue queue;
	/**
	 * Kept parallel: the id and name of one category share an index, which onItemClick relies on.
	 */
	private ArrayList<String> categoryNameList, categoryIdList;
	private String userId;
	private ArrayAdapter<String> adapter;

	public interface SelectCategoryDialogListener {
		void onFinishSelectCategoryDialog(String categoryId, String categoryName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Requested before the dialog's content is set, as Window requires for requestFeature.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		View view = inflater.inflate(R.layout.fragment_select_country, container);

		lvCategory = (ListView) view.findViewById(R.id.list);
		lvCategory.setOnItemClickListener(this);

		tvDF = (TextView) view.findViewById(R.id.tvDF);
		tvDF.setText("Loading Category List...");

		//Api call to get Category list
		queue = MyVolley.getRequestQueue();

		Bundle bundle = getArguments();
		if (null != bundle) 
		{
			// A bundle without "user_id" yields "-99"; with no bundle at all userId stays null and
			// the concatenation below puts the text "null" into the URL.
			userId = bundle.getString("user_id", "-99");
			L.v("userId-->" + userId);                
		}

		String requestString = String.format(Const.productAddShippingTaxCategories, "" + userId);
		// A null request body makes this Volley constructor send a GET.
		JsonObjectRequest myReq = new JsonObjectRequest(requestString, null, createMyReqSuccessListener(), createMyReqErrorListener());
		// Tagging with this fragment is what lets onDestroyView cancel the request by the same
		// object.
		myReq.setTag(this);
		queue.add(myReq);

		return view;
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener()
	{
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response)
			{
				L.v("response-->" + response);
				parseJson(response);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener()
	{
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				Toast.makeText(getActivity(), "Internet not connected!", Toast.LENGTH_SHORT).show();
			}
		};
	}

	public void parseJson(JSONObject response)
	{
		try 
		{
			if (response != null) 
			{
				// Both lists are recreated for each response, so a non-ok status still binds an
				// empty list after the server message is shown.
				categoryNameList = new ArrayList<String>();
				categoryIdList = new ArrayList<String>();
				
				// optString returns an empty string when "status" is missing, which counts as not
				// ok.
				if ("ok".equalsIgnoreCase(response.optString("status")))
				{
					JSONArray jArray = response.getJSONArray("CategoryList");
					for (int i = 0; i < jArray.length(); i++) 
					{
						JSONObject jObj = jArray.getJSONObject(i);
						L.v("Catname: " + jObj.getString("name"));

						// Ids and names are appended in the same iteration so indexes stay
						// aligned; a missing key throws JSONException, which skips binding the
						// adapter entirely.
						categoryIdList.add(jObj.getString("id")); 
						categoryNameList.add(jObj.getString("name")); 
					}
				}else
				{
					Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_LONG).show();
				}
				getDialog().setTitle("Select Category");
				adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, categoryNameList);
				lvCategory.setAdapter(adapter);
			}
			else{
				L.v("Response Null");
			}
		} 
		catch (JSONException e) 
		{
			L.v("JSONException-->" + e.getMessage());
		}
	}

	private void getSubCategory(JSONArray subCatArray)
	{
		L.v("-cat lenght-->" + subCatArray.length());
	}

	@Override
	public void onDestroyView()
	{
		if (queue != null)
		{
			queue.cancelAll(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
		// Throws ClassCastException if the host activity does not implement the listener
		// interface.
		SelectCategoryDialogListener activity = (SelectCategoryDialogListener) getActivity();
		activity.onFinishSelectCategoryDialog(categoryIdList.get(pos), categoryNameList.get(pos));
		this.dismiss();
	}
}

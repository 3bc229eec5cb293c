/*
 * Shows the user's products as a multiple-choice list, with a product's row checked when it is
 * featured, and sends a set or remove request each time a row is tapped. onCreate reads the user
 * id from private preferences and requests the product list with code 1. getOnResponce passes the
 * reply to parseJson, which fills productList and productNameList in the same order. setFeatured
 * then binds the names and sets each row's check state. onItemClick reads the row's checked state
 * and calls setFeaturedProduct, which sends the new flag with code 2.
 */
package com.telvavio.app.ui.products;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Product;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedProductsList extends BaseActivity implements AdapterView.OnItemClickListener, OnResponce {

	private ListView lvCategory;
	private ArrayAdapter<String> adapter;
	private String userId;
	/**
	 * productList and productNameList share indices: position i in either list, and in the
	 * ListView, is the same product.
	 */
	private ArrayList<Product> productList;
	private ArrayList<String> productNameList = new ArrayList<String>();
	private SharedPreferences prefs;

	private TextView tvActionBarTitle;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Featured Products List");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_featured_products_list, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Featured Products List");
		showBackButton(true);

		lvCategory = (ListView) contents.findViewById(R.id.list);
		// In multiple-choice mode the ListView keeps a checked state per row, and it toggles that
		// state on a tap before onItemClick runs.
		lvCategory.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvCategory.setOnItemClickListener(this);

		//get Prefs for User id
		prefs = getContext().getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE);
		userId = prefs.getString("com.telvavio.app.user_id", null);

		String requestString = String.format(Const.productListCombo, ""+userId);
		// The product list request uses code 1, the only code getOnResponce acts on.
		new RequestCall(getContext(), requestString, 1, false);

	}
	
	/*****PARSING*****/
	
	/**
	 *  Product List response
	 */
	public void parseJson(JSONObject response) 
	{
		try {
			if (response != null) 
			{
				// Both lists are recreated on every reply, so a new response replaces the rows
				// rather than adding to them.
				productList = new ArrayList<Product>();
				productNameList = new ArrayList<String>();
				Product prod = new Product();
				
				// optString yields an empty string when "status" is missing, so that case takes
				// the "status error" branch instead of throwing.
				if ("ok".equalsIgnoreCase(response.optString("status"))) 
				{
					// A missing field in any item throws JSONException part way through the loop.
					// Items read so far stay in the lists, but setFeatured is not called, so no
					// adapter is set.
					JSONArray jArray = response.getJSONArray("ProductList");
					for(int i=0; i< jArray.length();i++)
					{
						JSONObject jObj = jArray.getJSONObject(i);
						Product pr = new Product();
						pr.setId(jObj.getString("pid"));
						pr.setName(jObj.getString("name"));
						pr.setFeatured(jObj.getString("is_featured"));
						productList.add(pr);
						productNameList.add(jObj.getString("name"));
						
					}
					setFeatured();
				} 
				else 
				{
					L.v("status error");
				}
			} 
			else 
			{
				L.v("Response Null");
			}
		} 
		catch (JSONException e) 
		{
			L.v("JSONException-->" + e.getMessage());
		}
	}

	private void setFeatured() 
	{
		// adding product names to the list, checking featured ones
		adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_multiple_choice,android.R.id.text1, productNameList);

		lvCategory.setAdapter(adapter);
		
		// Every row's state is set explicitly, checked or unchecked, so the list matches the
		// server's flags after binding.
		for(int i = 0; i< productList.size();i++)
		{
			Product prod = productList.get(i);
			L.v("prod.isFeatured()-->" +  prod.isFeatured());
			if(prod.isFeatured())
			{
				lvCategory.setItemChecked(i, true);
			}
			else
			{
				lvCategory.setItemChecked(i, false);
			}
		}
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
		// pos indexes productList directly because the adapter was built from productNameList in
		// the same order.
		setFeaturedProduct(productList.get(pos).getId(), isItemChecked(pos));

	}

	/**
	 * Checked state of the list item at the given position
	 */
	private boolean isItemChecked(int pos) 
	{
		SparseBooleanArray checked = lvCategory.getCheckedItemPositions();
		return checked.valueAt(pos);
	}
	
	@Override
	public void getOnResponce(JSONObject response, int req) {
		if (req == 1) {
			parseJson(response);
		}
	}

	@Override
	public void getOnResponceError(int req) {

	}

	/**
	 *  call web service for featured set/remove
	 */
	private void setFeaturedProduct(String productId, Boolean isFeatured) 
	{
		// The Boolean is mapped to "1" or "0" and placed, together with the product id, into the
		// Const.productFeatureSet format string.
		String setFeatured;
		if(isFeatured)
		{
			setFeatured = "1";
		}
		else
		{
			setFeatured = "0";
		}
		String requestString = String.format(Const.productFeatureSet, ""+productId, ""+setFeatured);
		
		// Each tap sends its own request with code 2.
		new RequestCall(getContext(), requestString, 2, true);
	}
	
	public void parseJsonFeatured(JSONObject response) 
	{
	}

	private Context getContext() 
	{
		return this;
	}
}

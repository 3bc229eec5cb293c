/*
 * Lists the user's product categories so a captured image can be filed under one. onCreate binds
 * an ArrayAdapter to the name list and requests the categories; getOnResponce refills the parallel
 * id and name lists and switches between the list and the "no record" text. Tapping a row forwards
 * the image path with that category's id and name to AllProductAddActivity. Adding a category
 * through CategoryAdd, once it returns RESULT_OK, triggers a fresh fetch.
 */
package com.telvavio.app.ui.cameracustome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.ui.products.AllProductAddActivity;
import com.telvavio.app.ui.products.CategoryAdd;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;
import com.android.volley.RequestQueue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnResponce {

	private static int REQ_CODE_ADD = 222;
	// Declare Variables
	private ListView lvCategory;
	/**
	 * categoryNameList and categoryIdList are filled together in one loop, so the same index gives
	 * a category's name and its id.
	 */
	private ArrayList<String> categoryNameList;
	private ArrayList<String> categoryIdList;
	private ArrayAdapter<String> adapter;
	private RequestQueue queue;
	private SharedPreferences prefs;
	private TextView ivAddCategory, tvNoItemFound, tvSelectCategoryTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Select Category");
		inflater = LayoutInflater.from(SelectCategoryActivity.this);
		View contents = inflater.inflate(R.layout.activity_select_category, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);
		showBackButton(true);
		
		lvCategory = (ListView) contents.findViewById(R.id.list);
		ivAddCategory = (TextView) contents.findViewById(R.id.ivAddCategory);
		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		tvSelectCategoryTitle = (TextView) contents.findViewById(R.id.tvSelectCategoryTitle);
		lvCategory.setOnItemClickListener(this);
		ivAddCategory.setOnClickListener(this);
		categoryNameList = new ArrayList<String>();
		categoryIdList = new ArrayList<String>();
		// The adapter wraps categoryNameList itself, so changing that list and calling
		// notifyDataSetChanged updates the rows.
		adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, categoryNameList);
		lvCategory.setAdapter(adapter);
		fetchCategoryRecord();
	}

	private void fetchCategoryRecord() {
		// The user id fills the placeholder in the list URL. The response comes back through
		// getOnResponce with request code 1.
		String requestString = String.format(Const.productAddListCategory, "" + userId);
		new RequestCall(getContext(), requestString, 1, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// If the extra is absent, an empty path is passed on.
		String imagePath = getIntent().getExtras().getString("image_path", "");
		Intent intent = new Intent(getContext(), AllProductAddActivity.class);
		intent.putExtra("image_path", imagePath);
		// pos indexes both parallel lists, so the id and name always belong to the tapped row.
		intent.putExtra("category_id", categoryIdList.get(pos));
		intent.putExtra("category_name", categoryNameList.get(pos));
		intent.putExtra("from_camera", true);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A category added through CategoryAdd shows up only because the list is fetched again
		// here.
		if (requestCode == REQ_CODE_ADD && resultCode == RESULT_OK) {
			fetchCategoryRecord();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivAddCategory:
			startActivityForResult(new Intent(getContext(), CategoryAdd.class), REQ_CODE_ADD);
			break;
		}
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		try {
			if (response != null) {
				if ("ok".equalsIgnoreCase(response.optString("status"))) {
					// Both lists are cleared before refilling, so a re-fetch after adding a
					// category doesn't duplicate rows.
					categoryIdList.clear();
					categoryNameList.clear();

					// A missing "CategoryList" or a missing id or name throws JSONException, which
					// ends in the "no record" state below.
					JSONArray jArray = response.getJSONArray("CategoryList");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObj = jArray.getJSONObject(i);
						categoryIdList.add(jObj.getString("id"));
						categoryNameList.add(jObj.getString("name"));
					}
					tvSelectCategoryTitle.setTextColor(getResources().getColor(R.color.text_color_blue));
					tvSelectCategoryTitle.setText("Select Category under which you want to add product");
					tvSelectCategoryTitle.setVisibility(View.VISIBLE);

					adapter.notifyDataSetChanged();
					recordFound();
				} else {
					// recordNotFound runs first and sets "No record found". The server's message
					// written after it replaces that text.
					recordNotFound();
					tvSelectCategoryTitle.setTextColor(getResources().getColor(R.color.text_color_red));
					tvSelectCategoryTitle.setText("Kindly add the category for adding the product under category list");
					tvSelectCategoryTitle.setVisibility(View.VISIBLE);
					tvNoItemFound.setText(response.optString("message"));
					L.v("status error");
				}
			} else {
				recordNotFound();
				L.v("Response Null");
			}
		} catch (JSONException e) {
			recordNotFound();
			L.v("JSONException-->" + e.getMessage());
		}
	}

	@Override
	public void getOnResponceError(int req) {
	}
	
	public void recordNotFound() {
		lvCategory.setVisibility(View.GONE);
		tvNoItemFound.setVisibility(View.VISIBLE);
		tvNoItemFound.setText("No record found");
	}
	
	public void recordFound() {
		lvCategory.setVisibility(View.VISIBLE);
		tvNoItemFound.setVisibility(View.GONE);
	}
	
	private Context getContext() {
		return SelectCategoryActivity.this;
	}
}

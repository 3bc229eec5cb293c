/*
 * Shows a list of categories handed in through the fragment's arguments, or a "no items" message
 * when that list is empty. onCreateView reads the serializable list stored under "allList",
 * chooses which of the two views is visible, and gives the list to a CategoryAdapter.
 */
package com.telvavio.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.CategoryAdapter;
import com.telvavio.app.model.Category;
import com.telvavio.app.ui.products.CategoryActivity;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

public class CategoryFragment extends Fragment
{
	private ListView mListView;
	TextView tvNoItemFound;
	CategoryActivity categorBased;
	ArrayList<Category> CatList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cast means this fragment can only be hosted by a CategoryActivity; any other host
		// throws ClassCastException here.
		categorBased = (CategoryActivity) getActivity();

		View view = inflater.inflate(R.layout.fragment_category_sub_cat, null);
		mListView = (ListView) view.findViewById(R.id.listProductSubCategories);
		tvNoItemFound = (TextView) view.findViewById(R.id.tvNoItemFound);

		Bundle args = getArguments();
		if (args != null)
		{
			CatList = (ArrayList<Category>) args.getSerializable("allList");

			// Exactly one view is visible: a list of size 0 shows only the message, and any larger
			// list shows only the list.
			if (CatList.size() <= 0)
			{
				tvNoItemFound.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			else
			{
				tvNoItemFound.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}

			CategoryAdapter adapter = new CategoryAdapter(getActivity(), CatList);

			mListView.setAdapter(adapter);
		}
		else
		{
			// With no arguments the list view gets no adapter, so the screen shows whatever the
			// layout shows by default.
			L.e("Args Null..");
		}
		return view;
	}
}

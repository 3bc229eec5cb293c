/*
 * Side menu for the products area: a list of eight fixed text entries, each opening a different
 * section activity when tapped. onActivityCreated fills a SampleAdapterWithoutIcon with SampleItem
 * entries, and onListItemClick maps the tapped position to an activity class through a switch.
 * Because the mapping is by position, the order of the adapter.add calls and the switch cases must
 * stay in step; adding, removing or reordering an entry needs both changed together. SampleAdapter
 * is an alternative row adapter that also shows an icon from each item's iconRes.
 */
package com.telvavio.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.ui.payment.PaymentList;
import com.telvavio.app.ui.products.AllProductActivity;
import com.telvavio.app.ui.products.CategoryActivity;
import com.telvavio.app.ui.products.FeaturedProductsList;
import com.telvavio.app.ui.products.ReviewActivity;
import com.telvavio.app.ui.products.ShippingCostActivity;
import com.telvavio.app.ui.products.ShippingZoneActivity;
import com.telvavio.app.ui.products.TaxesActivity;
import com.telvavio.app.utils.L;

public class ProductsLeftListFragment extends ListFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ListFragment with a custom layout expects it to contain a ListView with the id
		// android.R.id.list, which setListAdapter later binds to.
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here rather than in onCreateView because setListAdapter needs the fragment's list
		// view, which exists once the view is created.
		SampleAdapterWithoutIcon adapter = new SampleAdapterWithoutIcon(getActivity());
		// The order of these adds fixes each entry's position: 0 Categories through 7 Payment
		// Settings, the indexes onListItemClick switches on.
		adapter.add(new SampleItem("Categories"));
		adapter.add(new SampleItem("All Products"));
		adapter.add(new SampleItem("Shipping Zones"));
		adapter.add(new SampleItem("Shipping Costs"));
		adapter.add(new SampleItem("Taxes"));
		adapter.add(new SampleItem("Reviews"));
		adapter.add(new SampleItem("Featured Products"));
		adapter.add(new SampleItem("Payment Settings"));
		setListAdapter(adapter);
	}

	/**
	 * Row adapter showing an icon beside the title; every SampleItem created in this class leaves
	 * iconRes at 0, since the constructor sets only the tag.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused as is and only its contents are rewritten, so rows are
			// inflated just while the list first fills.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.row, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);

			return convertView;
		}

	}
	
	/**
	 * Title-only row adapter used by this menu; it reads only each item's tag into row_title.
	 */
	public class SampleAdapterWithoutIcon extends ArrayAdapter<SampleItem> {

		public SampleAdapterWithoutIcon(Context context) {
			super(context, 0);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_row_without_icon, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);

			return convertView;
		}

	}

	/**
	 * Plain holder for one menu row: tag is the displayed text and iconRes the icon resource,
	 * which defaults to 0.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;

		public SampleItem(String tag) {
			this.tag = tag;
		}
	}

	@Override
	public void onListItemClick(ListView lv, View view, int position, long id) 
	{
		// Each case starts one activity class; positions outside 0 to 7 fall to default and do
		// nothing.
		switch(position)
		{
			case 0:
				//Categories
				L.v("Left List Categories");
				
				// Every case builds its intent the same way; the application context only supplies
				// the package for the explicit class, while startActivity runs through the
				// fragment's host activity.
				Intent intentCategory = new Intent(getActivity().getApplicationContext(), CategoryActivity.class);
				intentCategory.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// REORDER_TO_FRONT moves an existing instance of the target activity to the top of
				// the task instead of stacking a new copy.
				intentCategory.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentCategory);
			break;
			
			case 1:
				//All Products
				L.v("Left List All Products");
				
				Intent intentAllProducts = new Intent(getActivity().getApplicationContext(), AllProductActivity.class);
				intentAllProducts.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intentAllProducts.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentAllProducts);
			break;
			
			case 2:
				//Shipping Zones
				L.v("Left Shipping Zones");
				
				Intent intentShippingZones = new Intent(getActivity().getApplicationContext(), ShippingZoneActivity.class);
				intentShippingZones.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intentShippingZones.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentShippingZones);
			break;
			
			case 3:
				//Shipping Costs
				L.v("Left List Shipping Costs");
				
				Intent intentShippingCost = new Intent(getActivity().getApplicationContext(), ShippingCostActivity.class);
				intentShippingCost.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intentShippingCost.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentShippingCost);
			break;
			
			case 4:
				//Taxes
				L.v("Left List Taxes");
				
				Intent intentTaxes = new Intent(getActivity().getApplicationContext(), TaxesActivity.class);
				intentTaxes.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intentTaxes.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentTaxes);
			break;
			
			case 5:
				//Reviews
				L.v("Left List Reviews");
				
				Intent intentReviews = new Intent(getActivity().getApplicationContext(), ReviewActivity.class);
				intentReviews.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intentReviews.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentReviews);
			break;
			
			case 6:
				//Featured Products List
				L.v("Left List Featured Products");
				
				Intent intentFeaturedProducts = new Intent(getActivity().getApplicationContext(), FeaturedProductsList.class);
				intentFeaturedProducts.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intentFeaturedProducts.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentFeaturedProducts);
			break;
			
			case 7:
				//Payment Settings
				L.v("Left List Featured Products");
				
				Intent intentPaymentList = new Intent(getActivity().getApplicationContext(), PaymentList.class);
				intentPaymentList.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intentPaymentList.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentPaymentList);
			break;

			default:
			break;
		}
	}

}

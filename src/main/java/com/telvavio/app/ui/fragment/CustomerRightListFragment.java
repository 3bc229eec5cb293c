package com.telvavio.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.ui.main.ContactUsActivity;
import com.telvavio.app.ui.main.CustomerProfileActivity;
import com.telvavio.app.ui.main.HelpActivity;
import com.telvavio.app.ui.main.MyOrderListCustomer;
import com.telvavio.app.ui.main.PointsCustomer;
import com.telvavio.app.ui.main.ProductListActivity;
import com.telvavio.app.ui.main.TermsOfServiceActivity;
import com.telvavio.app.ui.storelocator.StoreLocator;

/**
 * The right menu for a logged-in customer: profile, orders, points, the screens that need no login,
 * and logout.
 */
public class CustomerRightListFragment extends ListFragment {

	public CustomerRightListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SampleAdapterWithoutIcon adapter = new SampleAdapterWithoutIcon(getActivity());
		adapter.add(new SampleItem("Profile"));
		adapter.add(new SampleItem("My Orders"));
		adapter.add(new SampleItem("My Points"));
		adapter.add(new SampleItem("Store Locator"));
		adapter.add(new SampleItem("Contact"));
		adapter.add(new SampleItem("Help"));
		adapter.add(new SampleItem("Terms of Service"));
		adapter.add(new SampleItem("Logout"));
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {

		switch (position) {
		case 0: {
			Intent intent=new Intent(getActivity().getApplicationContext(), CustomerProfileActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 1: {
			Intent intent=new Intent(getActivity().getApplicationContext(), MyOrderListCustomer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 2: {
			Intent intent=new Intent(getActivity().getApplicationContext(), PointsCustomer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 3: {
			Intent intent=new Intent(getActivity().getApplicationContext(), StoreLocator.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 4: {
			Intent intent=new Intent(getActivity().getApplicationContext(), ContactUsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 5: {
			Intent intent=new Intent(getActivity().getApplicationContext(), HelpActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 6: {
			Intent intent=new Intent(getActivity().getApplicationContext(), TermsOfServiceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 7: {
			// The same logout as the vendor menu: ProductListActivity clears the stored login.
			Intent intent=new Intent(getActivity().getApplicationContext(), ProductListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isLogOut",true);
			startActivity(intent);
			getActivity().finish();
			break;
		}
		}
	}

	private class SampleItem {
		public String tag;

		public SampleItem(String tag) {
			this.tag = tag;
		}
	}

	public class SampleAdapterWithoutIcon extends ArrayAdapter<SampleItem> {

		public SampleAdapterWithoutIcon(Context context) {
			super(context, 0);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_row_without_icon, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);
			return convertView;
		}
	}

}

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
import com.telvavio.app.ui.main.CreateCustomerActivity;
import com.telvavio.app.ui.main.CreateStoreActivity;
import com.telvavio.app.ui.main.HelpActivity;
import com.telvavio.app.ui.main.LoginActivity;
import com.telvavio.app.ui.main.TermsOfServiceActivity;
import com.telvavio.app.ui.storelocator.StoreLocator;

/**
 * The right menu when nobody is logged in: store or customer login, creating a store or a customer
 * account, and the screens that need no login.
 */
public class RightListFragment extends ListFragment {

	public RightListFragment() {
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
		adapter.add(new SampleItem("Store Login"));
		adapter.add(new SampleItem("Customer Login"));
		adapter.add(new SampleItem("Create Store"));
		adapter.add(new SampleItem("Customer Sign Up"));
		adapter.add(new SampleItem("Store Locator"));
		adapter.add(new SampleItem("Contact"));
		adapter.add(new SampleItem("Help"));
		adapter.add(new SampleItem("Terms of Service"));
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {

		switch (position) {
		case 0: {
			// Without the "from" extra LoginActivity starts in store mode.
			Intent intent=new Intent(getActivity().getApplicationContext(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 1: {
			// "from" = "create_customer" starts LoginActivity in customer mode.
			Intent intent=new Intent(getActivity().getApplicationContext(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			intent.putExtra("from", "create_customer");
			startActivity(intent);
			break;
		}
		case 2: {
			Intent intent=new Intent(getActivity().getApplicationContext(), CreateStoreActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 3: {
			Intent intent=new Intent(getActivity().getApplicationContext(), CreateCustomerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 4: {
			Intent intent=new Intent(getActivity().getApplicationContext(), StoreLocator.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 5: {
			Intent intent=new Intent(getActivity().getApplicationContext(), ContactUsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 6: {
			Intent intent=new Intent(getActivity().getApplicationContext(), HelpActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
			break;
		}
		case 7: {
			Intent intent=new Intent(getActivity().getApplicationContext(), TermsOfServiceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);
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

/*
 * Shows a fixed list of menu rows and, on a tap, starts the screen that matches the row's
 * position. Every screen but logout is opened through screen(), which reuses a running instance;
 * logout instead goes back to ProductListActivity with the "isLogOut" extra and closes the screen
 * hosting the menu.
 */
package com.telvavio.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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

	/**
	 * Row order is tied to onListItemClick: the text at each index must match the case with the
	 * same number, so adding or moving a row means renumbering every case after it.
	 */
	private static final String[] ROWS = { "Profile", "My Orders", "My Points", "Store Locator", "Contact", "Help",
			"Terms of Service", "Logout" };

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
		// Set here because the adapter needs the activity; each row's text goes into
		// R.id.row_title of list_row_without_icon.
		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_row_without_icon, R.id.row_title, ROWS));
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {

		switch (position) {
		case 0:
			startActivity(screen(CustomerProfileActivity.class));
			break;
		case 1:
			startActivity(screen(MyOrderListCustomer.class));
			break;
		case 2:
			startActivity(screen(PointsCustomer.class));
			break;
		case 3:
			startActivity(screen(StoreLocator.class));
			break;
		case 4:
			startActivity(screen(ContactUsActivity.class));
			break;
		case 5:
			startActivity(screen(HelpActivity.class));
			break;
		case 6:
			startActivity(screen(TermsOfServiceActivity.class));
			break;
		case 7: {
			// The same logout as the vendor menu: ProductListActivity clears the stored login.
			Intent intent=new Intent(getActivity().getApplicationContext(), ProductListActivity.class);
			// CLEAR_TOP drops the screens stacked above an existing ProductListActivity instead of
			// adding another one on top of them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isLogOut",true);
			startActivity(intent);
			// Also closes the screen that hosts this menu, so it does not remain after logout.
			getActivity().finish();
			break;
		}
		}
	}

	/** The screen brought to the front, as the vendor menu opens its screens. */
	private Intent screen(Class<?> activity) {
		Intent intent = new Intent(getActivity().getApplicationContext(), activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// REORDER_TO_FRONT moves a running instance to the top of the task instead of starting a
		// second one; if none is running, a new one starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}
}

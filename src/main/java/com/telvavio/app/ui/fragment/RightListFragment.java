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

	private static final String[] ROWS = { "Store Login", "Customer Login", "Create Store", "Customer Sign Up",
			"Store Locator", "Contact", "Help", "Terms of Service" };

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
		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_row_without_icon, R.id.row_title, ROWS));
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {

		switch (position) {
		case 0:
			// Without the "from" extra LoginActivity starts in store mode.
			startActivity(screen(LoginActivity.class));
			break;
		case 1:
			// "from" = "create_customer" starts LoginActivity in customer mode.
			startActivity(screen(LoginActivity.class).putExtra("from", "create_customer"));
			break;
		case 2:
			startActivity(screen(CreateStoreActivity.class));
			break;
		case 3:
			startActivity(screen(CreateCustomerActivity.class));
			break;
		case 4:
			startActivity(screen(StoreLocator.class));
			break;
		case 5:
			startActivity(screen(ContactUsActivity.class));
			break;
		case 6:
			startActivity(screen(HelpActivity.class));
			break;
		case 7:
			startActivity(screen(TermsOfServiceActivity.class));
			break;
		}
	}

	/** The screen brought to the front, as the vendor menu opens its screens. */
	private Intent screen(Class<?> activity) {
		Intent intent = new Intent(getActivity().getApplicationContext(), activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}
}

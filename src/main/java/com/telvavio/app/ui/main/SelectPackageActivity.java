/*
 * Loads a list of plans from the server into a ListView and reacts to taps in one of two modes,
 * fixed at creation by isSelect. fetchPackages sends request code 1 and updatePackage sends code
 * 2; getOnResponce and getOnResponceError tell the two replies apart by that code. packageList is
 * shared by the reply handler, the tap handler and PackageAdapter, which reads the field on every
 * call, so replacing or clearing it and then calling notifyDataSetChanged is what refreshes the
 * rows. A successful plan change triggers a fresh fetch rather than editing the list in place.
 */
package com.telvavio.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Packages;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Store plans. With the extra "package"="select" (CreateStoreActivity) it lists Const.listPackage,
 * and a tapped row is returned with RESULT_OK as the String extras "packageId" and "packageName".
 * Without it (vendor menu) it lists Const.listEditPackage for the logged-in vendor, where the row
 * whose Active is "1" is his current plan, and a tap on another row changes the plan through
 * Const.updatePackage and toasts the server's message.
 */
public class SelectPackageActivity extends BaseActivity implements OnResponce, AdapterView.OnItemClickListener {

	private TextView tvActionBarTitle, tvNoItemFound, tvCurrentPackage;
	private ListView lstPackages;

	/**
	 * The adapter reads this field rather than a copy, so when getOnResponce replaces it, the new
	 * list is what the rows show.
	 */
	private ArrayList<Packages> packageList = new ArrayList<Packages>();
	private PackageAdapter adapter;

	/** True when started with "package"="select": the pick is returned instead of saved. */
	private boolean isSelect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Select Package");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_select_package, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);
		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Select Package");
		// The back button closes this screen, and the left menu cannot slide open here.
		showBackButton(true);

		// Calling equals on the literal means a missing extra gives false, so the vendor mode is
		// the default.
		isSelect = "select".equals(getIntent().getStringExtra("package"));

		lstPackages = (ListView) contents.findViewById(R.id.lstPackages);
		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		tvCurrentPackage = (TextView) contents.findViewById(R.id.tvCurrentPackage);
		// Stays hidden until showCurrentPackage finds the active row.
		tvCurrentPackage.setVisibility(View.GONE);

		adapter = new PackageAdapter();
		lstPackages.setAdapter(adapter);
		lstPackages.setOnItemClickListener(this);

		fetchPackages();
	}

	@Override
	protected void onPause() {
		// Closes any open sliding menu before the screen is left, so it is not still open on
		// return.
		showContent();
		super.onPause();
	}

	private void fetchPackages() {
		packageList.clear();
		// Empties the rows at once, so old plans do not stay visible while a refetch after a plan
		// change is loading.
		adapter.notifyDataSetChanged();
		String url;
		if (isSelect) {
			url = Const.listPackage;
		} else {
			// The user id goes into the URL's first placeholder, so the server returns this
			// vendor's plans with their Active flags.
			url = String.format(Const.listEditPackage, "" + userId);
		}
		// Request code 1 marks a list fetch; the reply comes back to getOnResponce with this code.
		new RequestCall(getContext(), url, 1, true);
	}

	private void updatePackage(String packageId) {
		// The user id fills the first placeholder and the tapped plan's id the second; code 2
		// marks the reply as a plan change.
		String url = String.format(Const.updatePackage, "" + userId, packageId);
		new RequestCall(getContext(), url, 2, true);
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		if (req == 1 && response != null) {
			L.v("Responce:::" + response);
			// The parser gets the current list, and its return value replaces the field; a null or
			// empty result takes the not-found branch.
			packageList = new ParsingResponce(getContext()).packages(packageList, response);
			if (packageList != null && packageList.size() > 0) {
				recordFound();
				showCurrentPackage();
			} else {
				recordNotFound();
				// Shows the server's "message" text when it has one, otherwise "No Packages
				// found".
				tvNoItemFound.setText(response.optString("message", "No Packages found"));
			}
			adapter.notifyDataSetChanged();
		} else if (req == 2 && response != null) {
			L.v("Responce:::" + response);
			// The toast shows for any reply, failed or not; only an "ok" status in any case
			// triggers the refetch, which moves the Active marker to the new plan.
			Toast.makeText(getContext(), "" + response.optString("message"), Toast.LENGTH_SHORT).show();
			if ("ok".equalsIgnoreCase(response.optString("status"))) {
				fetchPackages();
			}
		} else if (req == 1) {
			recordNotFound();
		}
	}

	@Override
	public void getOnResponceError(int req) {
		// Only a failed list fetch changes the screen; a failed plan change leaves the list as it
		// is and shows no toast.
		if (req == 1) {
			recordNotFound();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes packageList directly, because the adapter shows the rows in the same order.
		Packages pack = packageList.get(pos);
		if (isSelect) {
			Intent data = new Intent();
			data.putExtra("packageId", pack.getId());
			data.putExtra("packageName", pack.getName());
			setResult(RESULT_OK, data);
			finish();
		} else if (!isActive(pack)) {
			updatePackage(pack.getId());
		}
	}

	/** In the vendor's list, names his current plan above the list. */
	private void showCurrentPackage() {
		// Hidden first, so after a refetch without an active row the old name does not stay shown.
		tvCurrentPackage.setVisibility(View.GONE);
		if (!isSelect) {
			// If several rows are active, the loop keeps going and the last one's name is what
			// stays shown.
			for (Packages pack : packageList) {
				if (isActive(pack)) {
					tvCurrentPackage.setText("Current Package: " + pack.getName());
					tvCurrentPackage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/** Active is "1" for the vendor's current plan; rows without Active are not current. */
	private boolean isActive(Packages pack) {
		// String.valueOf turns whatever getActive returns into text, so the number 1 and the text
		// "1" both match, while null becomes "null" and does not.
		return "1".equals(String.valueOf(pack.getActive()));
	}

	public void recordNotFound() {
		lstPackages.setVisibility(View.GONE);
		tvNoItemFound.setVisibility(View.VISIBLE);
	}

	public void recordFound() {
		lstPackages.setVisibility(View.VISIBLE);
		tvNoItemFound.setVisibility(View.GONE);
	}

	private Context getContext() {
		return this;
	}

	/**
	 * Reads packageList on every call, so its count and rows follow whatever list the field holds.
	 */
	private class PackageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return packageList.size();
		}

		@Override
		public Object getItem(int position) {
			return packageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since the rows carry no separate id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated against the parent without attaching, so the row gets the list's layout
				// params; a reused row skips the inflate.
				convertView = inflater.inflate(R.layout.select_package_row, parent, false);
			}
			Packages pack = packageList.get(position);
			((TextView) convertView.findViewById(R.id.tvPackageName)).setText("" + pack.getName());
			((TextView) convertView.findViewById(R.id.tvPackagePrice)).setText("Price: " + pack.getPrice());
			((TextView) convertView.findViewById(R.id.tvPackageProducts)).setText("Products: " + pack.getProducts());
			((TextView) convertView.findViewById(R.id.tvPackageDescription)).setText("" + pack.getDescription());
			TextView tvPackageActive = (TextView) convertView.findViewById(R.id.tvPackageActive);
			// Set on every bind, because reused rows would otherwise keep the marker from the row
			// they showed before; the marker never shows in pick mode.
			tvPackageActive.setVisibility(!isSelect && isActive(pack) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}

/*
 * Shows the sellers for the country named in the intent; a tapped row opens its details and an
 * add-friend click from the adapter opens a message dialog. loadData requests the whole list under
 * code 1, and getOnResponce either replaces vendorList or shows the server's fail message. A
 * friend-request reply under code 2 toasts its message and reloads the full list so the friend
 * status shown is current. There is no paging.
 */
package com.telvavio.app.ui.people;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.VendorAdapter;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Vendor;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleVendor extends BaseTabActivity implements
		AdapterView.OnItemClickListener, OnResponce, VendorAdapter.OnAddFriendClickListener {
	
	private ListView lvFriends;
	private String userId;
	private SharedPreferences prefs;
	private ArrayList<Vendor> vendorList = new ArrayList<Vendor>();
	private VendorAdapter adapter;
	private TextView tvNoItemFound;
	private TextView tvActionBarTitle;
	/**
	 * Set only when the intent carries country_name.
	 */
	private String countryName;
	private String inviteText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Seller List");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_vendor, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The inflated layout is added into the base activity's mainView, filling it.
		mainView.addView(contents, accParams);
		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Seller List");
		prefs = getSharedPreferences("com.telvavio.app", MODE_PRIVATE);
		userId = prefs.getString("com.telvavio.app.user_id", null);
		
		
		if (getIntent().hasExtra("country_name")) {
			countryName = getIntent().getStringExtra("country_name");
		}
		
		showBackButton(true);
		lvFriends = (ListView) contents.findViewById(R.id.list);
		tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
		lvFriends.setOnItemClickListener(this);
		// The adapter is given vendorList itself, so clearing, refilling and notifying updates the
		// rows.
		adapter = new VendorAdapter(getContext(), vendorList);
		lvFriends.setAdapter(adapter);
		// Called after the adapter is attached, so the first reply has a list to fill.
		loadData();
	}



	private void loadData() {
		try {
			// URLEncoder uses form encoding, so a space in the country becomes "+".
			String url = String.format(Const.vendorListByCountry, userId + "",
					URLEncoder.encode(countryName, "UTF-8") + "");
			new RequestCall(getContext(), url, 1, true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
		L.v("on item click " + pos);
		Intent intent = new Intent(getContext(), PeopleDetails.class);
		intent.putExtra("vendor_id", vendorList.get(pos).getId());
		startActivity(intent);
	}

	private Context getContext() {
		return this;
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		if (req == 1) {
			if (response != null) {
				try {
					if ("ok".equalsIgnoreCase(response.getString("status"))) {
						// Cleared before refilling because each reply carries the full list,
						// including the reload after a friend request.
						vendorList.clear();
						JSONArray jArray = response.getJSONArray("CountrySearch");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObj = jArray.getJSONObject(i);
							Vendor vnd = new Vendor();
							vnd.setFirstName(jObj.getString("FirstName"));
							vnd.setId(jObj.getString("id"));
							vnd.setLastName(jObj.getString("LastName"));
							vnd.setPhone(jObj.getString("phone"));
							vnd.setAddress(jObj.getString("address"));
							vnd.setCountry(jObj.getString("country"));
							vnd.setEmail(jObj.getString("email"));
							vnd.setIsFriend(jObj.getString("isFriend"));
							vnd.setIsFollow(jObj.getString("isFollow"));
							vendorList.add(vnd);
						}
						adapter.notifyDataSetChanged();
					} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
						lvFriends.setVisibility(View.GONE);
						String failMsg = response.optString("Message");
						tvNoItemFound.setText(failMsg);
						tvNoItemFound.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					L.v("JSONException-->" + e.getMessage());
				}
			}
		}
		if (req == 2) {
			if (response != null) {
				try {
					// If the reply has no message, getString throws and the reload below is
					// skipped as well.
					String msg = response.getString("message");
					Toast.makeText(getContext(),msg+"",Toast.LENGTH_LONG).show();
					// Reloads the full list so the isFriend value of the new request is shown.
					loadData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Request errors are ignored, so the list keeps its last contents.
	 */
	@Override
	public void getOnResponceError(int req) {
	}

	@Override
	public void onAddFriendClick(final String friendId) {
		L.v("Friend Added-->" + friendId);
		showAddFriendDialog(friendId);
	}
	private void showAddFriendDialog(final String friendId) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
		alertDialog.setTitle("Add Friend");
		alertDialog.setMessage("Enter message to send with friend request.");
		alertDialog.setIcon(R.drawable.ic_collections_labels);

		final EditText input = new EditText(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);
		alertDialog.setPositiveButton("Send",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							inviteText = input.getText().toString();
							// Encodes the invite text as UTF-8 before formatting it into the
							// request. Any exception is only printed, and no request is sent.
							String url = String.format(Const.addFriend,userId + "",friendId + "",URLEncoder.encode(inviteText, "UTF-8") + "");
							new RequestCall(getContext(),url, 2, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}
}

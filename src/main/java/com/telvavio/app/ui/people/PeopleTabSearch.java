/*
 * Lists people matching a name and country search, loading further pages as the user scrolls, and
 * lets the user send a friend request with a message. fetchData builds one of three request forms
 * from isFirstTime and the name field. Replies arrive in getOnResponce by request code: 1 for a
 * search page, 2 for a friend request. The fields current_page, loadingMore, stopLoadingData and
 * hasData coordinate paging, and the search button resets them through clearData before asking for
 * page 1 of a new search.
 */
package com.telvavio.app.ui.people;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.FriendSearchAdapter;
import com.telvavio.app.listeners.AdapterInterface;
import com.telvavio.app.model.FriendRequestSent;
import com.telvavio.app.ui.tabfragment.BaseFragment;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleTabSearch extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterInterface {

	private ListView listview;
	private FriendSearchAdapter adapter;
	private EditText etPeopleSearchName;
	private TextView tvPeopleSearchCountry;
	private ImageView ivPeopleSearch;
	private SharedPreferences prefs;
	private String userId;
	/**
	 * Page size sent with every search request.
	 */
	private int pagePerReq = 12;
	int current_page = 1;
	/**
	 * Starts true so that scroll callbacks during the first layout cannot ask for page 2 before
	 * the first reply has been parsed.
	 */
	private Boolean loadingMore = true;
	/**
	 * Set when a reply has no status, or when a fail follows earlier data. Only clearData resets
	 * it, so scrolling stops requesting pages until a new search.
	 */
	private Boolean stopLoadingData = false;

	private TextView tvNoItemFound;
	/**
	 * Stays true until the search button is pressed. While true, requests use the initial listing
	 * form, which sends neither name nor country.
	 */
	private boolean isFirstTime;
	private boolean hasData = false;
	private ArrayList<FriendRequestSent> vendorList = new ArrayList<>();
	/**
	 * Index in vendorList of the row whose friend request is pending. It is -1 after clearData and
	 * is bounds-checked before use.
	 */
	private int removedPos;
	private String inviteText;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prefs = getContext().getSharedPreferences("com.telvavio.app",
				Context.MODE_PRIVATE);
		userId = prefs.getString("com.telvavio.app.user_id", null);
		isFirstTime = true;
		// onActivityCreated runs after onCreateView, so the text fields that fetchData reads
		// already exist here.
		fetchData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.search_fragment, container,
				false);

		String selectedCountry = getContext()
				.getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE)
				.getString("com.telvavio.app.user_country", null);

		listview = (ListView) rootView.findViewById(R.id.listCountry);
		tvNoItemFound = (TextView) rootView.findViewById(R.id.tvNoItemFound);
		etPeopleSearchName = (EditText) rootView
				.findViewById(R.id.etPeopleSearchName);
		tvPeopleSearchCountry = (TextView) rootView
				.findViewById(R.id.tvPeopleSearchCountry);
		ivPeopleSearch = (ImageView) rootView.findViewById(R.id.ivPeopleSearch);

		tvPeopleSearchCountry.setOnClickListener(this);
		ivPeopleSearch.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		adapter = new FriendSearchAdapter(getContext(),
				vendorList, this);
		listview.setAdapter(adapter);

		// Preloads the saved user country, or an empty string when none is stored, which a later
		// search then sends as the country.
		tvPeopleSearchCountry.setText(selectedCountry == null ? "" : selectedCountry);

		// Load the next page when the end of the list is reached
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// For example, with firstVisibleItem 5, visibleItemCount 7 and totalItemCount 12,
				// lastInScreen is 12. That equals the total, so page 2 is requested unless a load
				// is pending or paging has stopped.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount) && !loadingMore
						&& !stopLoadingData) {
					current_page++;
					fetchData();
				}
			}
		});

		return rootView;
	}

	private void fetchData() {
		loadingMore = true;
		L.v("current_page-->" + current_page);
		String name = etPeopleSearchName.getText().toString();
		String country = tvPeopleSearchCountry.getText().toString();

		L.v("isFirstTime-->" + isFirstTime);
		if (isFirstTime) {
			String requestString = String.format(Const.peopleSearchFirstTime,
					userId + "", pagePerReq + "", current_page + "");
			if (current_page == 1)
				new RequestCall(getContext(), requestString, 1, true);
			else
				new RequestCall(getContext(), requestString, 1, false);
		} else {
			// With no name, the country is URL-encoded into the query string. With a name, the
			// values go into a parameter map sent with Const.peopleSearch instead.
			if (TextUtils.isEmpty(name)) {
				String requestString = String
						.format(Const.peopleSearchWithoutName, userId + "",
								pagePerReq + "", current_page + "",
								encodeQueryValue(country));
				if (current_page == 1)
					new RequestCall(getContext(), requestString, 1, true);
				else
					new RequestCall(getContext(), requestString, 1, false);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("vid", userId + "");
				params.put("PerPageRec", pagePerReq + "");
				params.put("cpage", current_page + "");
				params.put("country", country);
				params.put("vendor_name", name);
				if (current_page == 1)
					new RequestCall(getContext(), Const.peopleSearch, params,
							1, true);
				else
					new RequestCall(getContext(), Const.peopleSearch, params,
							1, false);
			}
		}
	}

	/**
	 * Sends a friend request under code 2, with the invite text UTF-8 encoded before formatting.
	 * Any exception is only printed, so no request is sent and the user sees nothing.
	 */
	private void fetchData(String friendId,
			String inviteText) {
		try {
			String requestString = String.format(Const.addFriend, userId + "",
					friendId + "", URLEncoder.encode(inviteText, "UTF-8") + "");
			new RequestCall(getContext(), requestString, 2, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pages accumulate: each ok reply appends its ListVendors entries to vendorList. If status is
	 * missing, stopLoadingData is set, then getString("status") throws, and the exception is
	 * logged, skipping the adapter refresh.
	 */
	public void parseJson(JSONObject response) {
		if (response != null) {
			try {
				if (!response.has("status")) {
					stopLoadingData = true;
				}
				if ("ok".equalsIgnoreCase(response.getString("status"))) {
					tvNoItemFound.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					hasData = true;
					JSONArray jArray = response.getJSONArray("ListVendors");
					// A missing field in any entry throws and ends the loop, but entries added
					// before it stay in vendorList.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObj = jArray.getJSONObject(i);
						FriendRequestSent friendRequestSent = new FriendRequestSent();
						friendRequestSent.setId(jObj.getString("id"));
						friendRequestSent
								.setFirstName(jObj.getString("FirstName"));
						friendRequestSent
								.setLastName(jObj.getString("LastName"));
						friendRequestSent.setCountry(jObj.getString("Country"));
						friendRequestSent
								.setIsFriend(jObj.getString("isFriend"));
						friendRequestSent.setIsFollows(jObj
								.getString("isFollow"));

						vendorList.add(friendRequestSent);
					}
				} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
					// A fail after earlier pages means there are no more results. A fail on the
					// first page replaces the list with the server's Message text.
					if (hasData) {
						stopLoadingData = true;
					} else {
						listview.setVisibility(View.GONE);
						tvNoItemFound.setVisibility(View.VISIBLE);
						String failMsg = response.optString("Message");
						tvNoItemFound.setText(failMsg);
					}
				}
				adapter.notifyDataSetChanged();
				listview.invalidate();

			} catch (JSONException e) {
				L.v("JSONException-->" + e.getMessage());
			}
		}
		// Cleared even for a null response, so scrolling can request again.
		loadingMore = false;
	}

	/**
	 * Handles the friend-request reply. On ok, the remembered row is marked isFriend "Yes". The
	 * bounds check covers removedPos being -1 or the list having shrunk after a new search. Any
	 * message is toasted, whatever the status.
	 */
	public void parseJsonSearch(JSONObject response) {
		if (response != null) {
			try {
				if (response.has("status")) {
					if ("ok".equalsIgnoreCase(response.getString("status"))
							&& removedPos >= 0
							&& removedPos < vendorList.size()) {
						L.v("imager view gone");
						vendorList.get(removedPos).setIsFriend(
								"Yes");
						adapter.notifyDataSetChanged();
					}
				}
				if (response.has("message"))
					Toast.makeText(getContext(),
							"" + response.getString("message"),
							Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				L.v("JSONException-->" + e.getMessage());
			}
		}
	}

	/**
	 * URLEncoder encodes a space as "+", which is then replaced, so "New Zealand" becomes
	 * "New%20Zealand". The fallback only replaces spaces.
	 */
	private String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value.replace(" ", "%20");
		}
	}

	private Context getContext() {
		return getActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
		L.v("on item click " + pos);
		Intent intent = new Intent(getContext(), PeopleDetails.class);
		intent.putExtra("vendor_id", vendorList.get(pos).getId());
		startActivity(intent);
	}

	private void showSelectCountryDialog() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		SelectCountryDialog selectCountryDialg = new SelectCountryDialog();
		selectCountryDialg.setTargetFragment(this, 0);
		selectCountryDialg.show(fm, "fragment_select_country");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvPeopleSearchCountry:
			showSelectCountryDialog();
			break;
		case R.id.ivPeopleSearch:
			// From now on, this search and its later pages use the name and country fields.
			isFirstTime = false;
			clearData();
			fetchData();
			break;
		}
	}

	/**
	 * Resets paging to page 1 and empties the shared list, so results from the previous search do
	 * not mix with the new ones.
	 */
	private void clearData() {
		hasData = false;
		stopLoadingData = false;
		current_page = 1;
		removedPos = -1;
		vendorList.clear();
		adapter.notifyDataSetChanged();
		listview.invalidate();

	}

	@Override
	protected void onSelectCountry(String country) {
		L.v("Selected Country-->" + country);
		// Only updates the field. The search runs on the next button press.
		tvPeopleSearchCountry.setText(country);
	}

	@Override
	protected void getOnResponce(JSONObject response, int req) {
		if (req == 1) {
			parseJson(response);
			loadingMore = false;
		} else if (req == 2) {
			parseJsonSearch(response);
		}
	}

	@Override
	protected void getOnResponce(JSONArray response, int req) {
	}

	@Override
	protected void getOnResponceError(int req) {
		// A failed page beyond the first steps the counter back, so the next scroll retries the
		// same page. A failed first page leaves loadingMore true until a new search gets a reply.
		if (req == 1 && current_page > 1) {
			loadingMore = false;
			current_page--;
		}
	}

	@Override
	public void hasFriendRequestAccepted(String friendId, int pos) {
	}

	@Override
	public void hasFriendRequestAccepted(String friendId, int pos,
			boolean isSuccess) {

	}

	@Override
	public void showAddFriendDialog(final String id, int pos) {
		// Remembers the row so parseJsonSearch can mark it when the reply arrives.
		removedPos = pos;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
		alertDialog.setTitle("Add Friend");
		alertDialog.setMessage("Enter message to send with friend request.");
		alertDialog.setIcon(R.drawable.ic_collections_labels);

		final EditText input = new EditText(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);
		alertDialog.setPositiveButton("Send",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						inviteText = input.getText().toString();
						// An empty message is still sent. Cancel sends nothing.
						fetchData(id, inviteText);
					}
				});
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();

	}

	@Override
	public void unFriend(String friendId, int pos) {
	}

	@Override
	public void getOnFollow(String friendId, int pos) {
	}

	@Override
	public void getOnUnFollow(String friendId, int pos) {
	}

}

/*
 * Shows the signed-in user's followers as a paged list and lets a row follow that person back.
 * Each onResume empties followerList, which the adapter displays, and requests page 1. The scroll
 * listener requests the next page when the last row comes into view. getOnResponce sends reply
 * code 1 to parseJson, which appends rows, and code 2 to parseJsonFollow, which marks the tapped
 * row as followed. The flags loadingMore, stopLoadingData and hasData are shared by the scroll
 * listener and the parsers, so a new page is requested only after the previous reply or error has
 * arrived.
 */
package com.telvavio.app.ui.people;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.FriendFollowerAdapter;
import com.telvavio.app.listeners.AdapterInterface;
import com.telvavio.app.model.FriendRequestSent;
import com.telvavio.app.ui.tabfragment.BaseFragment;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Followers extends BaseFragment implements AdapterView.OnItemClickListener,AdapterInterface{
private SharedPreferences prefs;
private String userId;
private ListView listview;
private int pagePerReq = 12;
private int current_page = 1;
/**
 * Starts true so that scroll events during layout cannot request a page before onResume has
 * started page 1. fetchRequestSent sets it, and parseJson or a later-page error clears it.
 */
private Boolean loadingMore = true;
/**
 * Set when a reply has no status or a later page fails, meaning no more rows are expected. Only
 * onResume resets it.
 */
private Boolean stopLoadingData = false;
private FriendFollowerAdapter adapter;
private TextView tvNoItemFound;
/**
 * Tells parseJson whether any page has succeeded since the last reload. A fail before that shows
 * the server message in place of the list; a fail after it only ends paging.
 */
boolean hasData = false;
/**
 * Position of the row whose follow request is in flight, or -1 after a reload.
 */
private int removedPos;
/**
 * The adapter is built on this list, so every change to it here is followed by
 * notifyDataSetChanged.
 */
private ArrayList<FriendRequestSent> followerList = new ArrayList<FriendRequestSent>();

	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		  super.onActivityCreated(savedInstanceState);
		  prefs = getContext().getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE);
		  // If no id is stored, userId stays null and the request URLs carry the text "null".
		  userId = prefs.getString("com.telvavio.app.user_id", null);
	 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  View rootView = inflater.inflate(R.layout.all_fragment, container, false);
	  
	  listview = (ListView) rootView.findViewById(R.id.listCountry);
	  tvNoItemFound=(TextView)rootView.findViewById(R.id.tvNoItemFound);
	  listview.setOnItemClickListener(Followers.this);
	  
	  
	  adapter = new FriendFollowerAdapter(getContext(), followerList,this);
	  listview.setAdapter(adapter);
	  // load the next page when the end of the list is reached
	  listview.setOnScrollListener(new AbsListView.OnScrollListener() {

  		@Override
  		public void onScrollStateChanged(AbsListView view, int scrollState) {
  		}
  		 @Override
  		 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  		// Index just past the last visible row. Example: with 12 rows, first visible 5 and 7 on
  		// screen, the result is 12, which equals totalItemCount and requests page 2. onScroll
  		// keeps firing while the list sits at its end, so loadingMore stops repeat requests until
  		// the reply arrives.
  		int lastInScreen = firstVisibleItem + visibleItemCount;

  		if (lastInScreen == totalItemCount && !loadingMore) {
  		if (!stopLoadingData) {
  		current_page += 1;
  		fetchRequestSent();
  		}
  		}
  		 }
  		});
	  return rootView;
 }
 @Override
 public void onResume() {
  super.onResume();
  // Back from PeopleDetails the list is fetched again from page 1, so the rows are not
  // appended twice.
  current_page = 1;
  hasData = false;
  stopLoadingData = false;
  removedPos = -1;
  followerList.clear();
  adapter.notifyDataSetChanged();
  fetchRequestSent();
 }
 /**
  * Fills friendFollowers with the user id, page size and page number as strings and sends it as
  * request 1; only page 1 passes true as the last argument.
  */
 private void fetchRequestSent() {
	  loadingMore = true;
	  L.v("current_page-->"+current_page);

		String requestString = String.format(
				Const.friendFollowers,
				""+ userId,
				"" + pagePerReq,
				"" + current_page);
	if (current_page == 1) {
		new RequestCall(getContext(), requestString, 1, true);
	} else {
		new RequestCall(getContext(), requestString, 1, false);
	}
	  
 }
 /**
  * Overload that sends addFollower for one person as request 2, whose reply goes to
  * parseJsonFollow.
  */
 private void fetchRequestSent( String friendId) {
	  
	 L.v("current_page-->"+current_page);
	 String requestString = String.format(
				Const.addFollower,
				""+ userId,
				"" + friendId);
	new RequestCall(getContext(), requestString, 2, true);
	  
 }

 public void parseJson(JSONObject response) {

		if (response != null) {
			try {
				// if stop loading data is true, it means no further data remaining for loading
				// from server
				if (!response.has("status")) {
					stopLoadingData = true;
				}
				String status = response.getString("status");
				if ("ok".equalsIgnoreCase(status)) {
					hasData = true;
					listview.setVisibility(View.VISIBLE);
					tvNoItemFound.setVisibility(View.GONE);
					
					// Rows are appended after those of earlier pages. A missing key makes
					// getString throw, which ends the loop and keeps the rows parsed so far.
					JSONArray jArray = response.getJSONArray("ListFollowers");

					// Parsing json
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObj = jArray.getJSONObject(i);
						FriendRequestSent friendRequestSent=new FriendRequestSent();
						friendRequestSent.setId(jObj.getString("id"));
		  				friendRequestSent.setFirstName(jObj.getString("FirstName"));
		  				friendRequestSent.setLastName(jObj.getString("LastName"));
		  				friendRequestSent.setCountry(jObj.getString("Country"));
						friendRequestSent.setIsFriend(jObj.getString("isFriend"));
						friendRequestSent.setIsFollows(jObj.getString("isFollow"));
		  				followerList.add(friendRequestSent);
					}
					

				}else if ("fail".equalsIgnoreCase(status)) {
				
							// Example: page 1 ok, then page 2 fail, sets stopLoadingData. A fail
							// on page 1 hides the list and shows the Message text, which is empty
							// if the key is absent.
							if (hasData) {
								stopLoadingData = true;
							} else {
								listview.setVisibility(View.GONE);
								tvNoItemFound.setVisibility(View.VISIBLE);
								String failMsg=response.optString("Message");
								tvNoItemFound.setText(failMsg);
							}
						

				}
				adapter.notifyDataSetChanged();
				listview.invalidate();

			} catch (JSONException e) {
				L.v("JSONException-->" + e.getMessage());
			}
		}
		// Cleared even when the response is null or parsing threw, so a later scroll can request
		// again.
		loadingMore = false;
	}
 public void parseJsonFollow(JSONObject response)
	 {
		 if (response != null) {
				try {
					String status = response.getString("status");
					// removedPos is -1 once the list has reloaded, and the reloaded rows stay.
					if ("ok".equalsIgnoreCase(status) && removedPos >= 0) {
						L.v("imager view gone");
						// set the image which type of action we use on click of
						// button
						followerList.get(removedPos).setIsFollows("Yes");
						adapter.notifyDataSetChanged();
					}
					// The toast appears for any reply that carries message, whether it succeeded
					// or not.
					if (response.has("message")) {
						Toast.makeText(getContext(),
								""+response.getString("message"), Toast.LENGTH_LONG).show();
					}	
				} catch (JSONException e) {
					L.v("JSONException-->" + e.getMessage());
				}
			}
		}

@Override
protected void getOnResponce(JSONObject response, int req) {
	
	if (req == 1) {
		parseJson(response);
		// Follow replies (code 2) leave loadingMore alone, so a follow can run while a page is
		// loading.
		loadingMore = false;
	}else if(req == 2){
		parseJsonFollow(response);
	}
}
@Override
protected void getOnResponceError(int req) {
	// A failed later page rolls current_page back, so the next scroll to the end requests the same
	// page again. After a failed page 1, loadingMore stays true and paging waits for the next
	// onResume.
	if (req == 1 && current_page > 1) {
		current_page -= 1;
		loadingMore = false;
	}
}
@Override
protected void onSelectCountry(String response) {}
@Override
protected void getOnResponce(JSONArray response, int req) {}
@Override
public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
	Intent intent = new Intent(getContext(), PeopleDetails.class);
	// Sent as vendor_id, the extra PeopleDetails reads to load this person.
	intent.putExtra("vendor_id", followerList.get(pos).getId());
	startActivity(intent);
}
@Override
public void getOnFollow(String id,int pos) {
	// Stored before sending so that parseJsonFollow knows which row to mark.
	removedPos=pos;
	fetchRequestSent(id);
}
@Override
public void getOnUnFollow(String id,int pos) {
	
}

@Override
public void unFriend(String id,int pos) {
	
}
@Override
public void hasFriendRequestAccepted(String id,int pos) {
	
}
@Override
public void showAddFriendDialog(String id,int pos) {
	
}
private Context getContext() {
	return getActivity();
}
@Override
public void hasFriendRequestAccepted(String id, int removedPos,
		boolean b) {
	
}
}

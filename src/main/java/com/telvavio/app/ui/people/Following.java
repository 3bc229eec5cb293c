/*
 * Shows the people the signed-in user follows as a paged list and lets a row be unfollowed.
 * onResume empties followingList, which the adapter displays, and requests page 1. Reaching the
 * bottom of the list requests the next page. getOnResponce sends code 1 replies to parseJson,
 * which appends rows, and code 2 replies to parseJsonUnFollow, which drops the unfollowed row. The
 * flags loadingMore, stopLoadingData and hasData coordinate the scroll listener with the replies,
 * so only one page request is outstanding at a time.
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
import com.telvavio.app.adapters.FriendFollowingAdapter;
import com.telvavio.app.listeners.AdapterInterface;
import com.telvavio.app.model.FriendRequestSent;
import com.telvavio.app.ui.tabfragment.BaseFragment;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Following extends BaseFragment implements AdapterView.OnItemClickListener,AdapterInterface{
private SharedPreferences prefs;
private String userId;
private ListView listview;
private int pagePerReq = 12;
private int current_page = 1;
/**
 * True while a page request is in flight, and true from creation until the first reply, which
 * blocks scroll-driven loads before onResume starts page 1.
 */
private Boolean loadingMore = true;
/**
 * Once set, scrolling no longer requests pages until onResume clears it.
 */
private Boolean stopLoadingData = false;
private FriendFollowingAdapter adapter;
private TextView tvNoItemFound;
/**
 * False until some page succeeds. It decides whether a fail reply means "nothing to show" or "no
 * more pages".
 */
boolean hasData = false;
/**
 * Position of the row being unfollowed, or -1 after a reload.
 */
private int removedPos;
/**
 * Shared with the adapter, which is notified after every change here.
 */
private ArrayList<FriendRequestSent> followingList = new ArrayList<FriendRequestSent>();

	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		  super.onActivityCreated(savedInstanceState);
		  prefs = getContext().getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE);
		  userId = prefs.getString("com.telvavio.app.user_id", null);
	 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  View rootView = inflater.inflate(R.layout.all_fragment, container, false);
	  
	  listview = (ListView) rootView.findViewById(R.id.listCountry);
	  tvNoItemFound=(TextView)rootView.findViewById(R.id.tvNoItemFound);
	  listview.setOnItemClickListener(Following.this);
	  
	  
	  adapter = new FriendFollowingAdapter(getContext(), followingList,this);
	  listview.setAdapter(adapter);
	  // load the next page when the end of the list is reached
	  listview.setOnScrollListener(new AbsListView.OnScrollListener() {

  		@Override
  		public void onScrollStateChanged(AbsListView view, int scrollState) {
  		}
  		 @Override
  		 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  		// Example: totalItemCount 24, first visible 17, 7 visible gives 24, so page 3 is requested
  		// if page 2 was the last one loaded and no request is pending.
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
  // onActivityCreated has already set userId by the time this runs.
  // Back from PeopleDetails the list is fetched again from page 1, so the rows are not
  // appended twice.
  current_page = 1;
  hasData = false;
  stopLoadingData = false;
  removedPos = -1;
  followingList.clear();
  adapter.notifyDataSetChanged();
  fetchRequestSent();
 }
 /**
  * Sends friendFollowing with user id, page size and page number as request 1; only page 1 passes
  * true as the last argument.
  */
 private void fetchRequestSent() {
	  loadingMore = true;
	  L.v("current_page-->"+current_page);

		String requestString = String.format(
				Const.friendFollowing,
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
  * Sends unfollowFriend for one person as request 2.
  */
 private void fetchRequestSent( String friendId) {
	  
	 String requestString = String.format(
				Const.unfollowFriend,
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
					
					// Each parsed row is appended; a missing key throws and keeps only the rows
					// parsed before it.
					JSONArray jArray = response.getJSONArray("ListFollowing");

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
						followingList.add(friendRequestSent);
					}
					

				}else if ("fail".equalsIgnoreCase(status)) {
				
							// A fail after data ends paging. A first-page fail shows the Message
							// text instead of the list, and that text is empty when the key is
							// absent.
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
		// Cleared on every path, including a null or unparsable reply, so scrolling can retry.
		loadingMore = false;
	}
 public void parseJsonUnFollow(JSONObject response)
	 {
		 if (response != null) {
				try {
					// The toast comes before the status check. If "message" is missing, the toast
					// is empty.
					Toast.makeText(getContext(),
							""+response.optString("message"), Toast.LENGTH_LONG).show();
						// Removing shifts later rows up. Example: removing position 3 of 10 moves
						// the old row 4 to position 3, so removedPos holds only for this one
						// reply.
						if ("ok".equalsIgnoreCase(response
								.getString("status")) && removedPos >= 0) {
							L.v("record gone");
							// removedPos indexes the unfollowed row, or is -1 once the list has
							// reloaded, and the reloaded rows stay.
							followingList.remove(removedPos);
							adapter.notifyDataSetChanged();
						}
				} catch (JSONException e) {
					L.v("JSONException-->" + e.getMessage());
				}
			}
		}

@Override
protected void getOnResponce(JSONObject response, int req) {
	
	
	if (req == 1) {
		L.v("response-->"+response);
		parseJson(response);
		// Unfollow replies (code 2) do not change loadingMore, so they can overlap a page load.
		loadingMore = false;
	}else if(req == 2){
		L.v("response-->"+response);
		parseJsonUnFollow(response);
	}
}
@Override
protected void getOnResponceError(int req) {
	// A failed later page goes back one page, so the next scroll requests it again. After a failed
	// page 1, loadingMore stays true until onResume.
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
	// vendor_id is the extra PeopleDetails uses to load this person.
	intent.putExtra("vendor_id", followingList.get(pos).getId());
	startActivity(intent);
}
@Override
public void getOnFollow(String id,int pos) {
	
}
@Override
public void getOnUnFollow(String id,int pos) {

	// Stored first so that the reply handler knows which row to remove.
	removedPos = pos;
	fetchRequestSent(id);
}
@Override
public void unFriend(String id, int pos) {
	
}
@Override
public void hasFriendRequestAccepted(String id, int pos,
		boolean b) {
	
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
}

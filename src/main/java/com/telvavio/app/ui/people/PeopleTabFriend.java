/*
 * Lists the user's friends page by page and lets a row be unfriended or opened in PeopleDetails.
 * Requests go out with code 1 for a list page and code 2 for an unfriend call, and getOnResponce
 * routes the JSON replies to parseJson or parseJsonRemove. Paging state is shared across these
 * methods. current_page is the page being asked for, loadingMore blocks the scroll listener while
 * a page is in flight, stopLoadingData ends paging, and hasData tells an empty result from the end
 * of the list. onResume resets all of it and reloads from page 1.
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
import com.telvavio.app.adapters.FriendListAdapter;
import com.telvavio.app.listeners.AdapterInterface;
import com.telvavio.app.model.FriendRequestSent;
import com.telvavio.app.ui.tabfragment.BaseFragment;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleTabFriend extends BaseFragment implements AdapterView.OnItemClickListener, AdapterInterface
{
	private SharedPreferences prefs;

	private String userId;
	
	private ListView listview;
	
	/**
	 * Page size sent to the server with every list request.
	 */
	private int pagePerReq = 12;
	
	private int current_page = 1;
	
	/**
	 * Starts true so the scroll listener cannot ask for a page before the first fetch in onResume.
	 */
	private Boolean loadingMore = true;
	
	private Boolean stopLoadingData = false;
	
	private FriendListAdapter adapter;
	
	/**
	 * Row index of a pending unfriend; -1 means none.
	 */
	private int removedPos;
	
	private TextView tvNoItemFound;
	
	boolean hasData = false;


	private ArrayList<FriendRequestSent> friendList = new ArrayList<FriendRequestSent>();

	public PeopleTabFriend()
	{
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs before onResume, so userId is read before the first list request
		// uses it.
		prefs = getContext().getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE);
		userId = prefs.getString("com.telvavio.app.user_id", null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.all_fragment, container, false);
		listview = (ListView) rootView.findViewById(R.id.listCountry);
		tvNoItemFound = (TextView) rootView.findViewById(R.id.tvNoItemFound);
		listview.setOnItemClickListener(this);
		adapter = new FriendListAdapter(getContext(), friendList, this);
		listview.setAdapter(adapter);
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// For example, with 12 rows loaded, firstVisibleItem 5 and visibleItemCount 7 give
				// 12, equal to totalItemCount, so page 2 is requested. fetchRequestSent sets
				// loadingMore at once, which keeps further scroll events from asking again.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// Load the next page once the end of the list is visible
				if ((lastInScreen == totalItemCount) && !loadingMore && !stopLoadingData) {
					current_page++;
					fetchRequestSent();
				}
				
			}
		});
		
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Back from PeopleDetails the list is fetched again from page 1, so the rows are not
		// appended twice.
		current_page = 1;
		hasData = false;
		stopLoadingData = false;
		removedPos = -1;
		friendList.clear();
		adapter.notifyDataSetChanged();
		fetchRequestSent();
	}

	private void fetchRequestSent()
	{
		loadingMore = true;
		
		L.v("current_page-->"+current_page);
		
		// Const.friendList is a format string taking the user id, page size and page number in
		// that order. If no user id is stored, "" + userId gives the text "null".
		String requestString = String.format(Const.friendList, "" + userId, "" + pagePerReq, "" + current_page);
		// Only page 1 passes true as the last argument; later pages pass false.
		if(current_page == 1)
			new RequestCall(getContext(), requestString, 1, true);
		else
			new RequestCall(getContext(), requestString, 1, false);
	}
	
	/**
	 * Shares its name with the list fetch but sends the unfriend request for friendId under code
	 * 2.
	 */
	private void fetchRequestSent(String friendId)
	{
		String requestString = String.format(Const.unFriends, "" + userId, "" + friendId);

		new RequestCall(getContext(), requestString, 2, true);
	}
	
	public void parseJson(JSONObject response)
	{
		
		
		if(response != null)
		{
			
			try
			{
				
				// A reply without "status" ends paging. The getString below then throws, the catch
				// logs it, and the adapter is not notified.
				if(!response.has("status"))
					stopLoadingData = true;
				
				if("ok".equalsIgnoreCase(response.getString("status")))
				{
					hasData = true;
					listview.setVisibility(View.VISIBLE);
					tvNoItemFound.setVisibility(View.GONE);
					
					JSONArray jArray = response.getJSONArray("FriendList");
					
					for(int i = 0; i < jArray.length(); i++)
					{
						JSONObject jObj = jArray.getJSONObject(i);
	
						FriendRequestSent friendRequestSent = new FriendRequestSent();
	
						friendRequestSent.setId(jObj.getString("id"));
						friendRequestSent.setFirstName(jObj.getString("FirstName"));
						friendRequestSent.setLastName(jObj.getString("LastName"));
						friendRequestSent.setCountry(jObj.getString("Country"));
	
						friendList.add(friendRequestSent);
					}
					
				}
				else if("fail".equalsIgnoreCase(response.getString("status")))
				{
					// hasData is true once any page in this load returned "ok", so a later "fail"
					// means there are no more pages. A "fail" on the first page instead shows the
					// server's Message in place of the list.
					if(hasData)
					{
						stopLoadingData = true;
					}
					else
					{
						listview.setVisibility(View.GONE);
						tvNoItemFound.setVisibility(View.VISIBLE);
		
						String failMsg = response.optString("Message");
						tvNoItemFound.setText(failMsg);
					}
				}
				
				adapter.notifyDataSetChanged();
				listview.invalidate();
			}
			catch (JSONException e)
			{
				L.v("JSONException-->" + e.getMessage());
			}
		}
		
		// Runs even for a null reply or a parse error, so scrolling can request again.
		loadingMore = false;
		
	}
	
	
	public void parseJsonRemove(JSONObject response)
	{
		try
		{
			if (response != null && response.has("status"))
			{
				// If "message" is missing, the toast is empty.
				Toast.makeText(getContext(), ""+response.optString("message"), Toast.LENGTH_LONG).show();
				
				// removedPos is -1 once the list has reloaded, and the reloaded rows stay.
				if("ok".equalsIgnoreCase(response.getString("status")) && removedPos >= 0)
				{
					L.v("record gone");
					friendList.remove(removedPos);
					adapter.notifyDataSetChanged();
				}
			}
		}
		catch (JSONException e)
		{
			L.v("JSONException-->" + e.getMessage());
		}

	}

	private Context getContext()
	{
		return getActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		Intent intent = new Intent(getContext(), PeopleDetails.class);
		// position indexes friendList, the list handed to the adapter, and the row's id goes out
		// as "vendor_id".
		intent.putExtra("vendor_id", friendList.get(position).getId());
		startActivity(intent);
	}
	@Override
	public void unFriend(String id, int pos)
	{
		// parseJsonRemove reads only status and message, so the row to drop has to be kept from
		// the call.
		removedPos = pos;
		fetchRequestSent(id);
	}
	
	@Override
	protected void getOnResponce(JSONObject response, int req)
	{
		if(req == 1)
		{
			parseJson(response);
			// parseJson has already cleared loadingMore; this repeats it.
			loadingMore = false;
		}
		else if(req == 2)
		{
			L.v("response-->"+response);
			parseJsonRemove(response);
		}
	}

	@Override
	protected void getOnResponce(JSONArray response, int req)
	{

	}

	@Override
	protected void getOnResponceError(int req)
	{
		// A failed later page rolls current_page back so the next scroll asks for the same page
		// again. For example, if page 3 fails, current_page returns to 2 and the next scroll sets
		// it to 3. A failed page 1 leaves loadingMore true, so scrolling fetches nothing until the
		// next onResume.
		if (req == 1 && current_page > 1)
		{
			current_page--;
			loadingMore = false;
		}
	}

	@Override
	protected void onSelectCountry(String response)
	{
	}

	@Override
	public void getOnFollow(String id, int pos)
	{
		
	}

	@Override
	public void getOnUnFollow(String id, int pos)
	{
		
	}

	@Override
	public void hasFriendRequestAccepted(String id, int pos, boolean addAsFriend)
	{
		
	}

	@Override
	public void showAddFriendDialog(String vendorId, int pos)
	{
		
	}

	@Override
	public void hasFriendRequestAccepted(String id, int pos)
	{
		
	}
}

/*
 * Shows the friends that the stored user and another user have in common, loaded from the server
 * when the view is created. onCreateView reads the user id from shared preferences and friend_id
 * from the arguments, formats both into the request URL and queues a GET tagged with this dialog,
 * and onDestroyView cancels every request with that tag. On success parseJson fills two parallel
 * lists, one of model objects and one of display names, and tapping a row opens PeopleDetails for
 * that person.
 */
package com.telvavio.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.api.MyVolley;
import com.telvavio.app.model.MutualFriend;
import com.telvavio.app.ui.people.PeopleDetails;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MutualFriendDialog extends DialogFragment implements AdapterView.OnItemClickListener
{

	/**
	 * Dialog listing the mutual friends of the current user and another user
	 */
	private SharedPreferences prefs;
	private String userId, friendId;
	private RequestQueue queue;
	private TextView tvNoItemFound, tvDF;
	private ListView lvFriend;
	/**
	 * friendList feeds the adapter while mutualFriendList keeps the models; both are appended
	 * together, so row i on screen matches mutualFriendList entry i.
	 */
	private ArrayList<String> friendList = new ArrayList<String>();
	private ArrayList<MutualFriend> mutualFriendList = new ArrayList<MutualFriend>();
	private ArrayAdapter<String> adapter;

	public MutualFriendDialog()
	{
		// Empty constructor required for DialogFragment
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Removes the dialog's title bar; requestFeature has to run before the window's content is
		// set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_select_country, container);

		lvFriend = (ListView) view.findViewById(R.id.list);
		lvFriend.setOnItemClickListener(this);
		tvNoItemFound = (TextView) view.findViewById(R.id.tvNoItemFound);

		prefs = getActivity().getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE);
		// userId is null when nothing has been stored under this key.
		userId = prefs.getString("com.telvavio.app.user_id", null);

		Bundle args = getArguments();
		// Arguments must be supplied, since getArguments() returning null would throw here; a
		// missing friend_id becomes an empty string.
		friendId = args.getString("friend_id", "");
		L.v("friendId-->" + friendId);

		tvDF = (TextView) view.findViewById(R.id.tvDF);
		tvDF.setText("Loading Mutual Friends...");
		queue = MyVolley.getRequestQueue();
		// The user id and friend id fill the format's placeholders in that order.
		String url = String.format(Const.mutualFriends, userId, friendId);
		L.v("url-->" + url);
		// Request a json response from the provided URL
		JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.GET, url, null, createMyReqSuccessListener(),
				createMyReqErrorListener());
		// Add the request to the RequestQueue.
		myReq.setTag(this);
		queue.add(myReq);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		// The request was tagged with this dialog, so cancelling by that tag stops a late response
		// from reaching views that are gone.
		if (queue != null)
		{
			queue.cancelAll(this);
		}
		super.onDestroyView();
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener()
	{
		return new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				L.v("response-->" + response);
				parseJson(response);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Every request error, whatever its cause, shows this same toast.
				Toast.makeText(getActivity(), "Internet not connected!", Toast.LENGTH_SHORT).show();
			}
		};
	}

	public void parseJson(JSONObject response)
	{
		if (response != null)
		{
			try
			{
				// Only status "ok" or "fail", in any letter case, updates the views; any other
				// value leaves the loading text up, and a missing status key ends in the catch
				// below.
				if ("ok".equalsIgnoreCase(response.getString("status")))
				{
					tvNoItemFound.setVisibility(View.GONE);
					lvFriend.setVisibility(View.VISIBLE);
					JSONArray jArr = response.getJSONArray("MutualFriendList");
					// Entries are appended, not replaced, to lists that start empty for each
					// dialog instance.
					for (int i = 0; i < jArr.length(); i++)
					{
						JSONObject jObj = jArr.getJSONObject(i);
						MutualFriend mutualFriend = new MutualFriend();
						mutualFriend.setId(jObj.getString("id"));
						mutualFriend.setFirstName(jObj.getString("FirstName"));
						mutualFriend.setLastName(jObj.getString("LastName"));
						mutualFriendList.add(mutualFriend);
						friendList.add(mutualFriend.getFullName());
					}
					tvDF.setText("Mutual Friends");
					adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
							android.R.id.text1, friendList);
					lvFriend.setAdapter(adapter);

				}
				else if ("fail".equalsIgnoreCase(response.getString("status")))
				{
					// On "fail" the server's Message replaces the list; optString yields an empty
					// string when Message is absent.
					getDialog().setTitle("Mutual Friends");
					lvFriend.setVisibility(View.GONE);
					String failMsg = response.optString("Message");
					tvNoItemFound.setText(failMsg);
					tvNoItemFound.setVisibility(View.VISIBLE);
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

	/* Callback for a selected mutual friend */
	public interface SelectMutualFriendClickListener
	{
		void onSelectMutualFriendClick(String friendId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		// The id passed under "vendor_id" is taken from the model at the tapped position, relying
		// on the row order matching mutualFriendList.
		L.v("Name-->" + mutualFriendList.get(pos).getFullName());
		Intent intent = new Intent(getActivity(), PeopleDetails.class);
		intent.putExtra("vendor_id", mutualFriendList.get(pos).getId());
		startActivity(intent);
	}
}

/*
 * Binds FriendRequestSent entries to rows showing each person's full name and country, plus a
 * follow button that appears only for people not yet followed. Tapping the button passes the
 * entry's id and row position to the AdapterInterface callback. The adapter itself changes
 * nothing, so rows change only after the caller edits the shared friendList and notifies the
 * adapter.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AdapterInterface;
import com.telvavio.app.model.FriendRequestSent;

import java.util.ArrayList;

public class FriendFollowerAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FriendRequestSent> friendList;
    /**
     * Holds the last tapped row position; it is written just before being passed to the callback.
     */
    private int removedPos;
    private AdapterInterface onFollow;

    /**
     * The context must be an Activity, since getView casts it to reach the layout inflater; any
     * other Context fails with ClassCastException on the first row.
     */
    public FriendFollowerAdapter(Context con, ArrayList<FriendRequestSent> FriendRequestSentList,
                                 AdapterInterface follow) {
        mContext = con;
        friendList = FriendRequestSentList;
        onFollow = follow;
    }

    @Override
    public int getCount() {
        return friendList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Rows read friendList by position in getView, so callers of getItem get null.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductHolder holder = null;
        if (convertView == null) {
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_friend_follower, parent, false);
            holder = new ProductHolder();
            holder.tvFriendName = (TextView) convertView.findViewById(R.id.tvFriendName);
            holder.tvFriendAddress = (TextView) convertView.findViewById(R.id.tvFriendAddress);
            holder.ivFriendFollow = (TextView) convertView.findViewById(R.id.ivFriendFollow);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }

        final FriendRequestSent friendRequestSent = friendList.get(position);
        holder.tvFriendName.setText(friendRequestSent.getFirstName() + " " + friendRequestSent.getLastName());
        holder.tvFriendAddress.setText("" + friendRequestSent.getCountry());
        // Visibility is set in both branches because a recycled row may still carry another
        // entry's state.
        if (friendRequestSent.isFollows())
            holder.ivFriendFollow.setVisibility(View.GONE);
        else
            holder.ivFriendFollow.setVisibility(View.VISIBLE);
        // The listener is rebound on each call so position and entry belong to the row shown now,
        // not to whatever this recycled view displayed before.
        holder.ivFriendFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removedPos = position;
                onFollow.getOnFollow(friendRequestSent.getId(), removedPos);
            }
        });
        return convertView;
    }

    class ProductHolder {
        TextView tvFriendName, tvFriendAddress, ivFriendFollow;
    }
}

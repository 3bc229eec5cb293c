/*
 * Shows sent friend requests as rows with the person's full name and country, plus a cancel
 * control. getView inflates the row layout only when no recycled view is passed in, caches its
 * views in a Holder tag, and rebinds the text and click listener on every call. Clicking cancel
 * passes the entry's id, its row position and false to the AdapterInterface callback. The list is
 * held by reference, so a caller that changes it must also call notifyDataSetChanged for the rows
 * to refresh.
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

public class FriendRequestSentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FriendRequestSent> friendList;
    private AdapterInterface acceptFriend;
    /**
     * Position of the row whose cancel control was clicked last; the click handler writes it just
     * before passing it to the callback.
     */
    private int removedPos;

    public FriendRequestSentAdapter(Context con, ArrayList<FriendRequestSent> friendList,AdapterInterface acceptFriend) {
        mContext = con;
        this.friendList = friendList;
        this.acceptFriend = acceptFriend;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final FriendRequestSent friendRequestSent;
        Holder holder;
        if (convertView == null) {
            // The stored context is cast to Activity to reach its layout inflater, so building
            // this adapter with a non-Activity context throws ClassCastException on the first row.
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_friend_request_sent, parent, false);
            holder = new Holder();

            holder.tvFriendName = (TextView) convertView.findViewById(R.id.tvFriendName);
            holder.tvFriendAddress = (TextView) convertView.findViewById(R.id.tvFriendAddress);
            holder.ivRequestCancel = (TextView) convertView.findViewById(R.id.ivRequestCancel);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        friendRequestSent = friendList.get(position);
        // The name is the first and last name joined by one space, so "Ana" and "Lee" show as "Ana
        // Lee"; the empty-string prefix turns the country into text whatever its type.
        holder.tvFriendName.setText(friendRequestSent.getFirstName()+" "+friendRequestSent.getLastName());
        holder.tvFriendAddress.setText(""+friendRequestSent.getCountry());

        // The listener is replaced on every bind because a recycled row would otherwise report the
        // id and position of the item it showed before.
        holder.ivRequestCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removedPos = position;
                acceptFriend.hasFriendRequestAccepted(friendRequestSent.getId(),removedPos,false);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return friendList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private Context getContext() {
        return mContext;
    }

    class Holder {
        TextView tvFriendName;
        TextView tvFriendAddress;
        TextView ivRequestCancel;
    }
}

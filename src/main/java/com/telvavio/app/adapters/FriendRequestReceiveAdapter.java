/*
 * Lists received friend requests with full name, country and two actions per row. Accept and
 * cancel both call AdapterInterface.hasFriendRequestAccepted with the entry's id and row position,
 * told apart only by the final flag, true for accept and false for cancel. The adapter does not
 * remove the answered request; rows change once the caller edits the shared friendList and
 * notifies the adapter.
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

public class FriendRequestReceiveAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FriendRequestSent> friendList;
    /**
     * Holds the position of the last accept or cancel tap, written just before it is passed on.
     */
    private int removedPos;
    private AdapterInterface sentFriend;

    /**
     * getView casts this context to Activity for its inflater, so any other Context throws
     * ClassCastException on the first row.
     */
    public FriendRequestReceiveAdapter(Context con, ArrayList<FriendRequestSent> FriendRequestSentList,
                                       AdapterInterface sentFriend) {
        mContext = con;
        friendList = FriendRequestSentList;
        this.sentFriend = sentFriend;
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
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_friend_request_received, parent, false);
            holder = new ProductHolder();
            holder.tvFriendName = (TextView) convertView.findViewById(R.id.tvFriendName);
            holder.tvFriendAddress = (TextView) convertView.findViewById(R.id.tvFriendAddress);
            holder.ivRequestAccept = (TextView) convertView.findViewById(R.id.ivRequestAccept);
            holder.ivRequestCancel = (TextView) convertView.findViewById(R.id.ivRequestCancel);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        // Each bind reads the entry at the current position, so recycled views never keep an
        // earlier person's data.
        final FriendRequestSent friendRequestSent = friendList.get(position);
        holder.tvFriendName.setText(friendRequestSent.getFirstName() + " " + friendRequestSent.getLastName());
        holder.tvFriendAddress.setText("" + friendRequestSent.getCountry());
        // The listeners are replaced on every bind so they capture this row's entry and position
        // rather than those from the view's earlier use.
        holder.ivRequestAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removedPos = position;
                // True marks acceptance; the same callback with false handles cancel below.
                sentFriend.hasFriendRequestAccepted(friendRequestSent.getId(), removedPos, true);
            }
        });
        holder.ivRequestCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removedPos = position;
                // Sends false so the callback can tell cancel from accept while receiving the same
                // id and position.
                sentFriend.hasFriendRequestAccepted(friendRequestSent.getId(), removedPos, false);
            }
        });
        return convertView;
    }

    class ProductHolder {
        TextView tvFriendName, tvFriendAddress, ivRequestAccept, ivRequestCancel;
    }
}

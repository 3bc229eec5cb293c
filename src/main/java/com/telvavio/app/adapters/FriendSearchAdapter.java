/*
 * Shows friend search results as rows with name and country, plus an add control that is hidden
 * for people who are already friends. Rows are inflated once and then recycled, with views cached
 * in a ProductHolder tag. Every bind resets the add control's visibility and click listener from
 * the current entry. A click hands the entry id and row position to the AdapterInterface's
 * showAddFriendDialog. The list is shared by reference with the caller, and getCount reads its
 * size live.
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

public class FriendSearchAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FriendRequestSent> friendList;
    private AdapterInterface searchFriend;
    /**
     * Position of the last row whose add control was clicked; it is only written in the click
     * handler and forwarded at once.
     */
    private int removedPos;

    public FriendSearchAdapter(Context con, ArrayList<FriendRequestSent> FriendRequestSentList, AdapterInterface searchFriend) {
        mContext = con;
        friendList = FriendRequestSentList;
        this.searchFriend = searchFriend;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final FriendRequestSent friendRequestSent;
        ProductHolder holder;
        if (convertView == null) {
            // The context has to be an Activity, because the cast is needed to get its layout
            // inflater.
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_friends, parent, false);
            holder = new ProductHolder();

            holder.tvFriendName = (TextView) convertView.findViewById(R.id.tvFriendName);
            holder.tvFriendAddress = (TextView) convertView.findViewById(R.id.tvFriendAddress);
            holder.ivFriendAdd = (TextView) convertView.findViewById(R.id.ivFriendAdd);

            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }

        friendRequestSent = friendList.get(position);
        holder.tvFriendName.setText(friendRequestSent.getFirstName()+" "+friendRequestSent.getLastName());
        holder.tvFriendAddress.setText(""+friendRequestSent.getCountry());

        // Both branches set visibility explicitly, because a recycled row keeps whatever state it
        // had for its previous item; without the else branch, a row that once showed a friend
        // would keep the add control hidden.
        if(friendRequestSent.isFriend()){
            holder.ivFriendAdd.setVisibility(View.GONE);
        } else {
            holder.ivFriendAdd.setVisibility(View.VISIBLE);
        }

        // The anonymous listener captures this call's entry and position, so it is rebound each
        // time to match the row's current content.
        holder.ivFriendAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removedPos = position;
                searchFriend.showAddFriendDialog(friendRequestSent.getId(),removedPos);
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

    class ProductHolder {
        TextView tvFriendName;
        TextView tvFriendAddress;
        TextView ivFriendAdd;
    }
}

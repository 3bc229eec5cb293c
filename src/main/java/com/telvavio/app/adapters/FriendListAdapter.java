/*
 * Shows current friends as rows with full name, country and an unfriend button. A tap sends the
 * friend's id and row position to AdapterInterface.unFriend and leaves the data alone. The caller
 * is expected to change the shared friendList and notify the adapter, after which getCount and
 * getView reflect the new contents.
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

public class FriendListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FriendRequestSent> friendList;
    /**
     * Holds the position of the last unfriend tap; it is set only inside the click handler.
     */
    private int removedPos;
    private AdapterInterface onFriend;

    /**
     * The context is cast to Activity in getView for its inflater, so a non-Activity Context
     * throws ClassCastException.
     */
    public FriendListAdapter(Context con, ArrayList<FriendRequestSent> FriendRequestSentList, AdapterInterface onFriend) {
        mContext = con;
        friendList = FriendRequestSentList;
        this.onFriend = onFriend;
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
        // Rows are recycled: a fresh row is inflated and its views cached in a ProductHolder tag,
        // otherwise the cached holder is reused.
        ProductHolder holder = null;
        if (convertView == null) {
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_friend_list, parent, false);
            holder = new ProductHolder();
            holder.tvFriendName = (TextView) convertView.findViewById(R.id.tvFriendName);
            holder.tvFriendAddress = (TextView) convertView.findViewById(R.id.tvFriendAddress);
            holder.ivUnfriend = (TextView) convertView.findViewById(R.id.ivUnfriend);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        final FriendRequestSent friendRequestSent = friendList.get(position);
        holder.tvFriendName.setText(friendRequestSent.getFirstName() + " " + friendRequestSent.getLastName());
        // A null country prints as null, because concatenation converts it to text.
        holder.tvFriendAddress.setText("" + friendRequestSent.getCountry());
        // Rebinding the listener each time keeps the captured entry and position in step with the
        // row on screen.
        holder.ivUnfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removedPos = position;
                onFriend.unFriend(friendRequestSent.getId(), removedPos);
            }
        });
        return convertView;
    }

    class ProductHolder {
        TextView tvFriendName, tvFriendAddress, ivUnfriend;
    }
}

/*
 * Callbacks for friend-request, follow, unfollow and unfriend actions, each receiving a string and
 * an int position; hasFriendRequestAccepted is overloaded with an extra boolean flag.
 */
package com.telvavio.app.listeners;

public interface AdapterInterface {
    public void showAddFriendDialog(String productName, int pos);

	public void hasFriendRequestAccepted(String friendId, int position);

	public void hasFriendRequestAccepted(String friendId, int position, boolean isSwitchButtonCalled);

	public void getOnFollow(String productName, int pos);

	public void getOnUnFollow(String productName, int pos);

	public void unFriend(String productName, int pos);

}

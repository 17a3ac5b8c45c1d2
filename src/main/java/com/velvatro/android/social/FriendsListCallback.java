/*
 * Receiver for the friend list that FacebookManager.fetchFriends loads.
 */
package com.velvatro.android.social;

import com.facebook.model.GraphUser;

import java.util.List;

public abstract class FriendsListCallback {
    public abstract void onFriendsLoaded(List<GraphUser> friends);
}

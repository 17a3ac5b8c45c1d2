package com.velvatro.android.social;

import com.facebook.as;
import com.facebook.bd;
import com.facebook.model.GraphUser;

import java.util.List;

class FriendsFetchCallback implements as {
    final FacebookManager manager;
    final FriendsListCallback listener;
    FriendsFetchCallback(FacebookManager fbManager, FriendsListCallback _listener) {
        manager = fbManager;
        listener = _listener;
    }

    /**
     * Passes the user list on as received. The response argument is never inspected.
     */
    @Override
    public void a(List<GraphUser> users, bd response) {
        listener.onFriendsLoaded(users);
    }
}

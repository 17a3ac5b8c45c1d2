/*
 * Receives the result of the my-friends graph request made by FacebookManager.queryFriends and
 * hands its user list to the stored listener; the Response object is not read.
 */
package com.velvatro.android.social;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import java.util.List;

class FriendsFetchCallback implements Request.GraphUserListCallback {
    final FacebookManager manager;
    final FriendsListCallback listener;
    FriendsFetchCallback(FacebookManager fbManager, FriendsListCallback listener) {
        manager = fbManager;
        this.listener = listener;
    }

    @Override
    public void onCompleted(List<GraphUser> users, Response response) {
        listener.onFriendsLoaded(users);
    }
}

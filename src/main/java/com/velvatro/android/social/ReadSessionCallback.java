/*
 * Status callback attached to the read_friendlists request in fetchFriends. On OPENED or
 * OPENED_TOKEN_UPDATED it queries friends for the saved listener, then forwards every state to the
 * manager's status callback.
 */
package com.velvatro.android.social;

import com.facebook.Session;
import com.facebook.SessionState;

class ReadSessionCallback implements Session.StatusCallback {
    final FacebookManager manager;
    final FriendsListCallback listener;
    ReadSessionCallback(FacebookManager fbManager, FriendsListCallback listener) {
        manager = fbManager;
        this.listener = listener;
    }
    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (state == SessionState.OPENED
                || state == SessionState.OPENED_TOKEN_UPDATED) {
            manager.queryFriends(listener);
        }
        manager.getCallback().call(session,state,exception);
    }
}

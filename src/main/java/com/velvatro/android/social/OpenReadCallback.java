/*
 * Resumes a friend-list fetch after openSession opens a read session. On OPENED or
 * OPENED_TOKEN_UPDATED it queries friends for the saved listener, then passes every state on to
 * the manager's status callback.
 */
package com.velvatro.android.social;

import com.facebook.Session;
import com.facebook.SessionState;

class OpenReadCallback extends SessionStateCallback {
    final FacebookManager manager;
    final FriendsListCallback listener;
    OpenReadCallback(FacebookManager fbManager, FriendsListCallback listener) {
        super();
        manager = fbManager;
        this.listener = listener;
    }

    @Override
    public void onStateChanged(Session session, SessionState state, Exception exception) {
        if (state == SessionState.OPENED
                || state == SessionState.OPENED_TOKEN_UPDATED) {
            manager.queryFriends(listener);
        }
        manager.getCallback().call(session,state,exception);
    }
}

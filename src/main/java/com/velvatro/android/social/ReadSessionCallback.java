package com.velvatro.android.social;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.bq;

class ReadSessionCallback implements bq {
    final FacebookManager manager;
    final FriendsListCallback listener;
    ReadSessionCallback(FacebookManager fbManager, FriendsListCallback lsn) {
        manager = fbManager;
        listener = lsn;
    }
    /**
     * Queries friends once the read permission request leaves the session opened. It forwards
     * every state afterwards.
     */
    @Override
    public void a(Session session, SessionState state, Exception exception) {
        if (state == SessionState.OPENED
                || state == SessionState.OPENED_TOKEN_UPDATED) {
            manager.queryFriends(listener);
        }
        manager.getCallback().a(session,state,exception);
    }
}

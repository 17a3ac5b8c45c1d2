/*
 * Adapts a session status callback so that an optional listener hears each state change first. The
 * manager's own status callback is then always called with the same session, state and exception.
 */
package com.velvatro.android.social;

import com.facebook.Session;
import com.facebook.SessionState;

class ChainedSessionCallback implements Session.StatusCallback {
    final FacebookManager manager;
    final SessionStateCallback callback;
    ChainedSessionCallback(FacebookManager facebookManager, SessionStateCallback callback) {
        this.callback = callback;
        manager = facebookManager;
    }


    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (callback != null) {
            callback.onStateChanged(session, state, exception);
        }
        manager.callback.call(session,state,exception);
    }
}

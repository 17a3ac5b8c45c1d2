/*
 * Registered by VPAppDelegate.onCreate on the Facebook helper; the state and exception arguments
 * are not read.
 */
package com.velvatro.android;

import com.facebook.Session;
import com.facebook.SessionState;
import com.velvatro.android.network.TFNetwork;

/**
 * Hears every Facebook session change: an opened session connects the user's account on the
 * venue's server.
 */
class FacebookSessionCallback implements Session.StatusCallback {

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // Every call with an open session sends the token again, so the connect request may
        // repeat.
        if (session.isOpened()) {
            TFNetwork.getInstance().connectFacebook(session.getAccessToken(), new FacebookConnectCallback());
        }
    }
}

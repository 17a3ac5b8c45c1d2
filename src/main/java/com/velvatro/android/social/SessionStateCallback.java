/*
 * Listener that openSession wraps in ChainedSessionCallback to hear session state changes.
 */
package com.velvatro.android.social;

import com.facebook.Session;
import com.facebook.SessionState;

public abstract class SessionStateCallback {
    public abstract void onStateChanged(Session session, SessionState state, Exception exception);
}

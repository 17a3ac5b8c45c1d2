/*
 * Part of the Facebook SDK 3.x stand-in (see Session): delivers one session state change to a
 * status callback on the main thread.
 */
package com.facebook;

class StatusCallbackRunnable implements Runnable {
    final Session.StatusCallback callback;
    final Session session;
    final SessionState state;
    final Exception exception;

    StatusCallbackRunnable(Session.StatusCallback callback, Session session, SessionState state, Exception exception) {
        this.callback = callback;
        this.session = session;
        this.state = state;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.call(session, state, exception);
    }
}

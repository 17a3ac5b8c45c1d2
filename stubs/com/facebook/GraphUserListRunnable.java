/*
 * Part of the Facebook SDK 3.x stand-in (see Request): hands a request's answer (no users and
 * the error Response) to its callback on the main thread.
 */
package com.facebook;

class GraphUserListRunnable implements Runnable {
    final Request.GraphUserListCallback callback;
    final Response response;

    GraphUserListRunnable(Request.GraphUserListCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.onCompleted(null, response);
    }
}

/*
 * Captures a callback, a code and a message at construction, so the failure can be delivered later
 * on whatever thread runs it.
 */
package com.velvatro.android.network;

/**
 * Reports a failed request to its callback; posted to the main thread by the request tasks.
 */
class FailureRunnable implements Runnable {
    final ResponseCallback callback;
    final int code;
    final String message;

    FailureRunnable(ResponseCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.onFailure(code, message);
    }
}

/*
 * Part of the Twitter Kit stand-in (see TwitterLoginButton): delivers the refused login to the
 * login callback on the main thread.
 */
package com.twitter.sdk.android.core.identity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

class LoginFailureRunnable implements Runnable {
    final Callback<TwitterSession> callback;

    LoginFailureRunnable(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }
}

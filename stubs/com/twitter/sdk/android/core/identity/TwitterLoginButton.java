/*
 * Stand-in for Twitter Kit, which is not served. Sign-in is a service that is not rebuilt here:
 * the login button fails every login, so no session is ever handed out.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        super(context);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        callback.failure(new TwitterException("Twitter sign-in is not available"));
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

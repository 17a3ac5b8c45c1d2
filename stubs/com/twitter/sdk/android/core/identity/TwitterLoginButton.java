/*
 * Stand-in for Twitter Kit, which is not served. Sign-in is a service that is not rebuilt here:
 * the login button fails every login, so no session is ever handed out. As the service's sign-in
 * screen would, it answers later, on the main thread.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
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
        new Handler(Looper.getMainLooper()).post(new LoginFailureRunnable(callback));
        return true;
    }

    /**
     * Empty here, where the SDK's version hands the result to its sign-in flow; in this stub
     * performClick has already posted the failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

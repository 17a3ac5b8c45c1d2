/*
 * Twitter login callback for JsBridge.loginWithTwitter that reports the outcome to the page as a
 * ch.twitterDidLogin event carrying a success flag and a string argument.
 */
package com.velvatro.android.stack_controller;

import com.crashlytics.android.Crashlytics;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.velvatro.android.social.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class TwitterLoginCallback extends Callback<TwitterSession> {
    final JsBridge bridge;

    TwitterLoginCallback(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void success(Result<TwitterSession> result) {
        TwitterSession session = result.data;
        TwitterAuthToken token = session.getAuthToken();
        String userName = session.getUserName();
        long id = session.getUserId();
        String secret = token.secret;
        String token_str = token.token;
        // putOpt skips null values, so a missing user name just leaves its key out; a JSON error
        // is logged, and the partly filled object is still sent.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("token", token_str);
            json.putOpt("secret", secret);
            json.putOpt("username", userName);
            json.putOpt("user_id", id);
        } catch (JSONException error) {
            Logger.logException(error);
            Crashlytics.logException(error);
        }
        // The JSON goes in as a quoted string, not an object, so the page must parse it: the
        // trigger reads [true, '{...}'], with any quotes and backslashes inside escaped.
        String str = "$(document).trigger('ch.twitterDidLogin', [" + JsBridge.boolToJsString(true) + ", " +
                JsBridge.stringToJsString(json.toString()) + "] );";

        Logger.log("JS Bridge", str);
        bridge.webView.loadUrl("javascript:" + str);
    }

    @Override
    public void failure(TwitterException error) {
        // On failure the flag is false and the second argument is the exception's text, escaped in
        // the same way.
        String str = "$(document).trigger('ch.twitterDidLogin', [" + JsBridge.boolToJsString(false) + ", " +
                JsBridge.stringToJsString(error.toString()) + "] );";
        Logger.log("JS Bridge", str);
        bridge.webView.loadUrl("javascript:" + str);
    }
}

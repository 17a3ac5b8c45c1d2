/*
 * Stand-in for Twitter Kit, which is not served. Sign-in is a service that is not rebuilt here:
 * the login button fails every login, so no session is ever handed out.
 */
package com.twitter.sdk.android.core;

/**
 * Unlike the SDK's TwitterSession, no constructor fills these here, so the getters give null and
 * 0.
 */
public class TwitterSession {
    private TwitterAuthToken authToken;
    private String userName;
    private long userId;

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public String getUserName() {
        return userName;
    }

    public long getUserId() {
        return userId;
    }
}

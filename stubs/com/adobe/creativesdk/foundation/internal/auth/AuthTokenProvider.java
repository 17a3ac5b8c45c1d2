/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. Holds the current access token.
 */
package com.adobe.creativesdk.foundation.internal.auth;

public class AuthTokenProvider {
    private static final AuthTokenProvider instance = new AuthTokenProvider();
    private volatile String accessToken;

    public static AuthTokenProvider getInstance() {
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}

/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. Adobe sign-in is a service that is not rebuilt here:
 * reauthenticating always succeeds and issues a fresh access token.
 */
package com.adobe.creativesdk.foundation.core.auth;

import com.adobe.creativesdk.foundation.internal.auth.AuthTokenProvider;

public class AuthManager {
    private static final AuthManager sharedInstance = new AuthManager();
    private int tokens = 0;

    public static AuthManager getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Always succeeds locally here; the SDK asks Adobe's sign-in service.
     */
    public synchronized boolean reauthenticate() {
        AuthTokenProvider.getInstance().setAccessToken("adobe-token-" + (++tokens));
        return true;
    }
}

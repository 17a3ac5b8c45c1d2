/*
 * Stand-in for Twitter Kit, which is not served. Sign-in is a service that is not rebuilt here:
 * the login button fails every login, so no session is ever handed out.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}

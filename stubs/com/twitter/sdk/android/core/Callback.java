/*
 * Stand-in for Twitter Kit, which is not served. Sign-in is a service that is not rebuilt here:
 * the login button fails every login, so no session is ever handed out.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}

/*
 * Rebuilds every outgoing request with the current User-Agent header, replacing any value already
 * set, before passing it down the chain.
 */
package com.velvatro.android.network;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Sets the app's User-Agent on every request.
 */
public class UserAgentInterceptor implements Interceptor {
    /**
     * Volatile, so a value set by setUserAgent on one thread is seen by requests running on other
     * threads.
     */
    private volatile String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}

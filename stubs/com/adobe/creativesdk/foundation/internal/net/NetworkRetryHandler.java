/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. The network layer's retry handler.
 */
package com.adobe.creativesdk.foundation.internal.net;

public interface NetworkRetryHandler {
    boolean shouldRetry(NetworkTaskHandle request);

    void startRetryTimer(NetworkTaskHandle request);
}

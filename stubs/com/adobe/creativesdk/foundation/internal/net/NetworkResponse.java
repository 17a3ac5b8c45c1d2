/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. A network response and its body.
 */
package com.adobe.creativesdk.foundation.internal.net;

public class NetworkResponse {
    private final String body;

    public NetworkResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}

/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. A failed network request.
 */
package com.adobe.creativesdk.foundation.network;

public class AdobeNetworkException extends Exception {
    public AdobeNetworkException(String message) {
        super(message);
    }
}

/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. The status carried by a network-status notification.
 */
package com.adobe.creativesdk.foundation.internal.net;

public class NetworkStatus {
    public AdobeNetworkReachability.AdobeNetworkStatusCode statusCode;

    public NetworkStatus(AdobeNetworkReachability.AdobeNetworkStatusCode statusCode) {
        this.statusCode = statusCode;
    }
}

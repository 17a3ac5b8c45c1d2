/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. Reports whether the network is up.
 */
package com.adobe.creativesdk.foundation.internal.net;

public class AdobeNetworkReachability {
    public static final String NETWORK_STATUS_KEY = "AdobeNetworkReachabilityStatusKey";
    private static final AdobeNetworkReachability sharedInstance = new AdobeNetworkReachability();

    public enum AdobeNetworkStatusCode {
        AdobeNetworkNotReachable,
        AdobeNetworkReachableViaWiFi,
        AdobeNetworkReachableViaMobile
    }

    public static AdobeNetworkReachability getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Fixed true in this stub, unlike the SDK, which reports the device's real connectivity.
     */
    public boolean isOnline() {
        return true;
    }
}

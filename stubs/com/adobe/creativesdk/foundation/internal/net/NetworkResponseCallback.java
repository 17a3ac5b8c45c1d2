/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. The outcome of a network request.
 */
package com.adobe.creativesdk.foundation.internal.net;

import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

public interface NetworkResponseCallback {
    void onSuccess(NetworkResponse response);

    void onError(AdobeNetworkException error);
}

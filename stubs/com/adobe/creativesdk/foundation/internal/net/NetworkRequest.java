/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. A network request.
 */
package com.adobe.creativesdk.foundation.internal.net;

public class NetworkRequest {
}

/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. The notifications the app's files post and observe.
 */
package com.adobe.creativesdk.foundation.internal.notification;

public enum AdobeInternalNotificationID {
    AdobeAuthLoginNotification,
    AdobeAuthLogoutNotification,
    AdobeNetworkStatusChangeNotification,
    AdobeStorageServiceDisconnectedNotification
}

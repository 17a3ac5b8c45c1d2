/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. A notification: its id and its information.
 */
package com.adobe.creativesdk.foundation.internal.notification;

import java.util.Map;

public class Notification {
    private final AdobeInternalNotificationID id;
    private final Map<String, Object> info;

    public Notification(AdobeInternalNotificationID id, Map<String, Object> info) {
        this.id = id;
        this.info = info;
    }

    public AdobeInternalNotificationID getId() {
        return id;
    }

    public Map<String, Object> getInfo() {
        return info;
    }
}

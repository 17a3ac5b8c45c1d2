/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. Delivers each posted notification to the observers
 * registered for its id, on the posting thread.
 */
package com.adobe.creativesdk.foundation.internal.notification;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationCenter {
    private static final NotificationCenter defaultCenter = new NotificationCenter();
    private final Map<AdobeInternalNotificationID, List<Observer>> observers = new ConcurrentHashMap<>();

    public static NotificationCenter getDefault() {
        return defaultCenter;
    }

    public void addObserver(AdobeInternalNotificationID id, Observer observer) {
        observers.computeIfAbsent(id, key -> new CopyOnWriteArrayList<>()).add(observer);
    }

    public void postNotification(Notification notification) {
        for (Observer observer : observers.getOrDefault(notification.getId(), List.of())) {
            observer.update(null, notification);
        }
    }
}

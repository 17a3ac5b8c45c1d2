/*
 * Thin wrappers over greenrobot EventBus's default instance. Each post method wraps its argument
 * in a new event object, and every registered subscriber with a matching handler receives it. A
 * subscriber only receives events posted between its register and unregister calls.
 */
package com.velvatro.android;

import de.greenrobot.event.EventBus;

/**
 * Posts the app's events on the default bus; subscribers receive them in onEventMainThread.
 */
public class EventBusHelper {

    /**
     * Pair each register with an unregister, or the bus keeps a reference to the subscriber.
     */
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postRefreshEvent(boolean refresh) {
        EventBus.getDefault().post(new RefreshEvent(refresh));
    }

    public static void postBannerDownloadEvent(boolean update) {
        EventBus.getDefault().post(new BannerDownloadEvent(update));
    }

    public static void postContextEvent(String context) {
        EventBus.getDefault().post(new ContextEvent(context));
    }

    public static void postMenuBarHeightEvent(int height) {
        EventBus.getDefault().post(new MenuBarHeightEvent(height));
    }

    public static void postBridgeMessageEvent(String name, String params) {
        EventBus.getDefault().post(new BridgeMessageEvent(name, params));
    }
}

/*
 * Main-thread task that reports a finished location lookup to the web page by firing a
 * ch.gotUserLocation document event that carries the success flag, the timeout flag and the
 * coordinates.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.social.Logger;

class GotUserLocationRunnable implements Runnable {
    final UserLocationListener listener;
    final double latitude;
    final double longitude;
    final boolean timedOut;
    final boolean success;

    GotUserLocationRunnable(UserLocationListener listener, boolean success, boolean timedOut, double latitude, double longitude) {
        this.listener = listener;
        this.success = success;
        this.timedOut = timedOut;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        // The event arguments keep a fixed order: for example, success, no timeout, 47.5 and 8.25
        // give [true, false, 47.5, 8.25].
        String str = "$(document).trigger('ch.gotUserLocation', [" + JsBridge.boolToJsString(this.success) + ", " + JsBridge.boolToJsString(this.timedOut) + ", " + JsBridge.doubleToJsString(this.latitude) + ", " + JsBridge.doubleToJsString(this.longitude) + "] );";
        Logger.log("JS Bridge", str);
        // The WebView is reached through the listener's bridge, so the page that gets the reply is
        // the one whose bridge asked for the location.
        this.listener.bridge.webView.loadUrl("javascript:" + str);
    }
}

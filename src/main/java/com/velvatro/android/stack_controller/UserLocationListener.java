/*
 * LocationHelper callback for JsBridge.currentUserLocation that posts GotUserLocationRunnable to
 * the main thread, because the reply has to touch the WebView.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.social.LocationCallback;
import com.velvatro.android.social.MainThread;

class UserLocationListener extends LocationCallback {
    final JsBridge bridge;

    UserLocationListener(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onLocationResult(boolean success, boolean timedOut, double lng, double lat) {
        // The callback supplies longitude before latitude, and they are passed on in latitude,
        // longitude order to match the runnable's constructor.
        MainThread.post(new GotUserLocationRunnable(this, success, timedOut, lat, lng));
    }
}

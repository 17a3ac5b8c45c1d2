package com.velvatro.android.stack_controller;

import com.velvatro.android.social.Logger;

class GotUserLocationRunnable implements Runnable {
    final UserLocationListener listener;
    final double latitude;
    final double longitude;
    final boolean permissionGranted;
    final boolean locationEnabled;

    GotUserLocationRunnable(UserLocationListener listener, boolean locationEnabled, boolean permissionGranted, double latitude, double longitude) {
        this.listener = listener;
        this.locationEnabled = locationEnabled;
        this.permissionGranted = permissionGranted;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        String str = "$(document).trigger('ch.gotUserLocation', [" + JsBridge.boolToJsString(this.locationEnabled) + ", " + JsBridge.boolToJsString(this.permissionGranted) + ", " + JsBridge.doubleToJsString(this.latitude) + ", " + JsBridge.doubleToJsString(this.longitude) + "] );";
        Logger.log("JS Bridge", str);
        this.listener.bridge.webView.loadUrl("javascript:" + str);
    }
}

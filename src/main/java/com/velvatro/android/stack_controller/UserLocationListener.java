package com.velvatro.android.stack_controller;

import com.velvatro.android.social.LocationCallback;
import com.velvatro.android.social.MainThread;

class UserLocationListener extends LocationCallback {
    final JsBridge bridge;

    UserLocationListener(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onLocationResult(boolean enabled, boolean permitted, double lng, double lat) {
        MainThread.post(new GotUserLocationRunnable(this, enabled, permitted, lat, lng));
    }
}

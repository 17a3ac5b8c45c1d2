/*
 * Final step of the config fetch that onCreate starts: success refreshes the user agent, then asks
 * for a push id, whose callback registers the device.
 */
package com.velvatro.android;

import com.velvatro.android.network.ResponseCallback;
import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.push_notes.VPPushNoteManager;
import com.velvatro.android.social.Logger;

/**
 * The app's config has been applied: the user agent now names the app's id, and the device
 * registers for push notes with the user id the config brought.
 */
class ConfigResponseCallback extends ResponseCallback {

    @Override
    public void onSuccess(String response) {
        TFNetwork.refreshUserAgent();
        VPPushNoteManager.getInstance().fetchRegistrationId(new DeviceRegistrationCallback());
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // On failure neither the user agent nor the push registration is touched; only the log
        // records it.
        Logger.log("Config", errorCode + "--" + message);
    }
}

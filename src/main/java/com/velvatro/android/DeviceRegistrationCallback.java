/*
 * Last link of the chain that ConfigResponseCallback starts: the id goes to TFNetwork's shared
 * instance.
 */
package com.velvatro.android;

import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.push_notes.RegistrationCallback;
import com.velvatro.android.social.Logger;

/**
 * The push registration id has arrived: it is registered with the venue's server.
 */
class DeviceRegistrationCallback extends RegistrationCallback {

    @Override
    public void onSuccess(String registrationId) {
        TFNetwork.getInstance().registerDevice(registrationId);
    }

    @Override
    public void onFailure() {
        // No retry follows; the failure is only logged.
        Logger.log("Push Note", "registration failed");
    }
}

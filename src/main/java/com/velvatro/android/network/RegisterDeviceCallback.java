/*
 * Handles the device registration response: the success body is ignored, and a failure logs only
 * its message, not its code.
 */
package com.velvatro.android.network;

import com.velvatro.android.social.Logger;

class RegisterDeviceCallback extends ResponseCallback {
    final TFNetwork network;
    
    RegisterDeviceCallback(TFNetwork network) {
        this.network = network;
    }

    @Override
    public void onSuccess(final String response) {
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.log("register device failure", message);
    }

}

package com.velvatro.android.network;

import com.velvatro.android.social.Logger;

/**
 * The success body is ignored. On failure the token and the code/message pair are logged as two
 * entries.
 */
class FacebookCallback extends ResponseCallback {
    final TFNetwork network;
    final String token;
    
    FacebookCallback(TFNetwork network, String token) {
        this.network = network;
        this.token = token;
    }

    @Override
    public void onSuccess(final String response) {
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.log("Facebook Callback Fail", token);
        Logger.log("Facebook Callback Fail", code+" ---- "+message);
    }
}

package com.velvatro.android.network;

import com.velvatro.android.social.Logger;

/**
 * The success body is ignored. On failure the URL and the code/message pair are logged as two
 * entries.
 */
class FacebookCallback extends ResponseCallback {
    final TFNetwork network;
    final String url;
    
    FacebookCallback(TFNetwork network, String url) {
        this.network = network;
        this.url = url;
    }

    @Override
    public void onSuccess(final String response) {
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.log("Facebook Callback Fail", url);
        Logger.log("Facebook Callback Fail", code+" ---- "+message);
    }
}

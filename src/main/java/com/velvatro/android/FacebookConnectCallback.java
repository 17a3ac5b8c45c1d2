/*
 * Response listener for connecting the Facebook token on the venue's server, used by both the
 * session callback and handleUrl's connectFacebook action.
 */
package com.velvatro.android;

import com.velvatro.android.network.ResponseCallback;
import com.velvatro.android.social.Logger;

/**
 * The answer to connecting the Facebook account: success is ignored and failure only logs.
 */
class FacebookConnectCallback extends ResponseCallback {

    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onFailure(int errorCode, String message) {
        Logger.log("Facebook connect", errorCode + "--" + message);
    }
}

/*
 * Completion handler for posting contacts. It keeps the request URL only so that a failure log can
 * name it next to the code and message.
 */
package com.velvatro.android.network;

import com.velvatro.android.social.Logger;

/**
 * The contact selection's post: success is ignored and failure only logs.
 */
class ContactsPostCallback extends ResponseCallback {
    final String url;

    ContactsPostCallback(String url) {
        this.url = url;
    }

    @Override
    public void onSuccess(final String response) {
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.log("post contacts failure", url + " " + code + " " + message);
    }
}

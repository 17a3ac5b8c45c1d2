/*
 * Base request callback: success receives the body text, and failure receives a code and a
 * message.
 */
package com.velvatro.android.network;

public abstract class ResponseCallback {
    public abstract void onFailure(int errorCode, String message);

    public abstract void onSuccess(String response);

}

/*
 * Handles the venue config reply: the body is parsed as JSON, applied through
 * TFNetwork.applyVenueJson, and only then passed as raw text to the wrapped callback. Parse errors
 * and request failures both report failure to the wrapped callback and post a failed refresh
 * event.
 */
package com.velvatro.android.network;

import org.json.JSONObject;

import com.crashlytics.android.Crashlytics;
import com.velvatro.android.EventBusHelper;
import com.velvatro.android.social.Logger;

class ConfigCallback extends ResponseCallback {
    final TFNetwork network;
    final ResponseCallback callback;

    ConfigCallback(TFNetwork network, ResponseCallback callback) {
        super();
        this.network = network;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        Logger.log("Config", msg);

        JSONObject json = null;
        try {
            // A body that is not a JSON object ends here with failure code 0, and nothing is
            // applied to the venue.
            json = new JSONObject(msg);
        } catch (Exception e) {
            // could not convert string to object; update failed
            Logger.logException(e);
            Crashlytics.logException(e);
            callback.onFailure(0, "failed to parse json oject");
            // Only the failure paths post a refresh event here; on success applyVenueJson posts
            // its own.
            EventBusHelper.postRefreshEvent(false);
            return;
        }

        // apply json data set to the venue
        network.applyVenueJson(json);

        // pass the response along
        callback.onSuccess(msg);

    }

    @Override
    public void onFailure(int code, String msg) {
        Logger.log("Config File Fail", code + "--" + msg);
        callback.onFailure(code, msg);

        EventBusHelper.postRefreshEvent(false);
    }
}

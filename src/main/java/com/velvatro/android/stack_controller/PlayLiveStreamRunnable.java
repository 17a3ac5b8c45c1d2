/*
 * Main-thread task posted by JsBridge.playLiveStream that parses the page's stream JSON and
 * installs a LiveAudioSession built from it as the app's audio session. It starts playback only
 * when that session reports autoplay.
 */
package com.velvatro.android.stack_controller;

import com.crashlytics.android.Crashlytics;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.model.StreamItem;
import com.velvatro.android.audioplayer.session.LiveAudioSession;
import com.velvatro.android.social.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PlayLiveStreamRunnable implements Runnable {
    final JsBridge bridge;
    final String streamJson;

    PlayLiveStreamRunnable(JsBridge bridge, String streamJson) {
        this.bridge = bridge;
        this.streamJson = streamJson;
    }

    @Override
    public void run() {
        boolean failed = false;
        JSONObject json;
        try {
            Logger.log("Live Stream Json", this.streamJson);
            // Text that is not a JSON object throws a JSONException, which is logged to the logger
            // and to Crashlytics and leaves the existing audio session in place.
            json = new JSONObject(this.streamJson);
            if (json == null) {
                return;
            }
        } catch (JSONException error) {
            Logger.logException(error);
            Crashlytics.logException(error);
            if (failed) {
                VPAppDelegate.setAudioSession(new LiveAudioSession(new StreamItem(null)));
            }
            return;
        } catch (Throwable th) {
            if (failed) {
                VPAppDelegate.setAudioSession(new LiveAudioSession(new StreamItem(null)));
            }
            throw th;
        }
        LiveAudioSession session = new LiveAudioSession(new StreamItem(json));
        // The new session replaces the previous one before play is called, so the app delegate
        // already holds it when playback starts.
        VPAppDelegate.setAudioSession(session);
        if (session.isAutoPlay()) {
            session.play();
        }
    }
}

/*
 * Handles the album config response. The JSON is parsed into an Album, the Album is installed
 * through VPAppDelegate as an AlbumAudioSession, and play_index is passed on to the AlbumListener.
 * Every success response ends with onPlayIndex.
 */
package com.velvatro.android.network;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.model.Album;
import com.velvatro.android.audioplayer.session.AlbumAudioSession;
import com.velvatro.android.social.Logger;

import org.json.JSONObject;

/**
 * Installs the album from the config as the audio session, then reports play_index.
 */
class AlbumCallback extends ResponseCallback {
    final TFNetwork network;
    final AlbumListener listener;
    
    AlbumCallback(TFNetwork network, AlbumListener listener) {
        this.network = network;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        // This default is what reaches onPlayIndex whenever anything in the try throws.
        int playIndex = 0;
        try {
            JSONObject json = new JSONObject(response);
            // When the JSON or the Album cannot be built, setAudioSession is never reached, so the
            // previous session stays in place.
            Album album = new Album(json);
            // The session is replaced before play_index is read. A missing play_index still
            // installs the album, but onError is reported.
            VPAppDelegate.setAudioSession(new AlbumAudioSession(album));
            playIndex = json.getInt("play_index");
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
            // The error code is always 0 here, whatever the exception was.
            listener.onError(0, "failed to parse json oject");
        }
       
        // Runs even after onError, with playIndex 0 when parsing failed.
        listener.onPlayIndex(playIndex);
    }

    @Override
    public void onFailure(int code, String message) {
        // A network failure is only logged, and the listener gets no call.
        Logger.log("Config File Fail", code+"--"+message);
    }
}

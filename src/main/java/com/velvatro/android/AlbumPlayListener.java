/*
 * Result listener for an album fetch started by handleUrl's fetchVenueResource action: a play
 * index opens the player screen, and an error is only logged.
 */
package com.velvatro.android;

import android.content.Intent;

import com.velvatro.android.audioplayer.VPAudioPlayerActivity;
import com.velvatro.android.network.AlbumListener;
import com.velvatro.android.social.Logger;

/**
 * An album has been fetched and made the audio session: the player opens on its play_index track.
 */
class AlbumPlayListener extends AlbumListener {

    @Override
    public void onPlayIndex(int playIndex) {
        Intent intent = new Intent(VPAppDelegate.getAppContext(), VPAudioPlayerActivity.class);
        intent.setAction("play_song");
        intent.putExtra("play_index", playIndex);
        // Launched from the top page's fragment for a result, so the stack controller must already
        // be set.
        VPAppDelegate.startFromPage(intent);
    }

    @Override
    public void onError(int errorCode, String message) {
        Logger.log("Album", errorCode + "--" + message);
    }
}

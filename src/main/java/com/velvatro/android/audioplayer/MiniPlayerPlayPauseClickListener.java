/*
 * Click handler for the mini player's play/pause button. It toggles playback on the current
 * app-wide session and ignores the tap when no session exists.
 */
package com.velvatro.android.audioplayer;

import android.view.View;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.session.VPAudioSession;

class MiniPlayerPlayPauseClickListener implements View.OnClickListener {
    final MiniPlayerView owner;

    MiniPlayerPlayPauseClickListener(MiniPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        VPAudioSession session = VPAppDelegate.getAudioSession();
        if (session != null) {
            // The button icon is not changed here; updatePlayPauseIcon has to be called separately
            // to reflect the new state.
            session.togglePlayback();
        }
    }
}

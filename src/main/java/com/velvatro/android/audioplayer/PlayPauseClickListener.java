/*
 * Click handler for the full player's play/pause control. It toggles playback on the app-wide
 * session from VPAppDelegate and does nothing when no session exists.
 */
package com.velvatro.android.audioplayer;

import android.view.View;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.session.VPAudioSession;

class PlayPauseClickListener implements View.OnClickListener {
    final AudioPlayerFrontFragment owner;

    PlayPauseClickListener(AudioPlayerFrontFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        VPAudioSession session = VPAppDelegate.getAudioSession();

        if (session == null)
            return;

        session.togglePlayback();
    }
}

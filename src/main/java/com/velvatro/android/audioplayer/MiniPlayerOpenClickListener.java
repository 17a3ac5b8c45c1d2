/*
 * Click handler for the whole mini player. It opens the full audio player through VPAppDelegate,
 * but only when a session exists and reports itself seekable; otherwise the tap does nothing.
 */
package com.velvatro.android.audioplayer;

import android.view.View;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.session.VPAudioSession;

class MiniPlayerOpenClickListener implements View.OnClickListener {
    final MiniPlayerView owner;

    MiniPlayerOpenClickListener(MiniPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        VPAudioSession session = VPAppDelegate.getAudioSession();
        if (session == null)
            return;

        if (session.isSeekable())
            VPAppDelegate.startAudioPlayer();
    }
}

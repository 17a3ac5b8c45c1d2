/*
 * Click handler that moves an album session back to its previous track. It reads the app-wide
 * session from VPAppDelegate and ignores the tap when there is no session or the session is not an
 * Album.
 */
package com.velvatro.android.audioplayer;

import android.view.View;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.session.VPAudioSession;
import com.velvatro.android.audioplayer.session.AlbumAudioSession;

class AlbumPreviousClickListener implements View.OnClickListener {
    final AudioPlayerFrontFragment owner;

    AlbumPreviousClickListener(AudioPlayerFrontFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        VPAudioSession session = VPAppDelegate.getAudioSession();
        if (session == null)
            return;

        // The type check comes before the cast, so a Live session never reaches the
        // AlbumAudioSession cast.
        if (session.getSessionType() == VPAudioSession.VPAudioSession_Type.Album) {
            ((AlbumAudioSession)session).playPrevious();
        }
    }
}

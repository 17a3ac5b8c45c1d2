/*
 * Connects the full player's seek bar to playback. Only drags made by the user move the playback
 * position of the current session, and after each seek the play/pause icon of the owning activity
 * is refreshed. The touch start and stop callbacks are left empty.
 */
package com.velvatro.android.audioplayer;

import android.widget.SeekBar;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.session.VPAudioSession;

class ScrubberChangeListener implements SeekBar.OnSeekBarChangeListener {
    final AudioPlayerFrontFragment owner;

    ScrubberChangeListener(AudioPlayerFrontFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // SeekBar also calls onProgressChanged when the code sets the progress itself, with
        // fromUser false. This check stops those updates from turning into seeks.
        if (fromUser) {


            VPAudioSession session = VPAppDelegate.getAudioSession();
            if (session != null) {
                // progress goes to seekTo unchanged, so the bar's range must use the same unit
                // that seekTo expects.
                session.getMediaPlayer().seekTo(progress);

                // The icon is refreshed here because a seek can change the playing state.
                owner.audioActivity.updatePlayPauseIcon();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}

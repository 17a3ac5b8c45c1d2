/*
 * When the video is prepared, it seeks to the saved position and starts playback only if that
 * position is 0; otherwise it stays paused there.
 */
package com.velvatro.android.activities;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VPVideoViewerActivity activity;
	VideoPreparedListener(VPVideoViewerActivity _activity) {
        activity = _activity;
    }

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.videoView.seekTo(activity.savedPosition);
    	if ( activity.savedPosition == 0 ) {
    		activity.videoView.start();
    	} else {
    		activity.videoView.pause();
    	}
	}
}

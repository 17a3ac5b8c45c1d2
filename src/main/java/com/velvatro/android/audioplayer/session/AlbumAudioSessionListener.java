/*
 * Reacts to MediaPlayer events for one AlbumAudioSession. It advances to the next track on
 * completion unless the last track finished, logs errors, and on preparation starts playback and
 * updates the player screen and mini player.
 */
package com.velvatro.android.audioplayer.session;

import android.media.MediaPlayer;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.VPAudioPlayerActivity;
import com.velvatro.android.social.Logger;

class AlbumAudioSessionListener implements AudioSessionListener
{
	final AlbumAudioSession session;
	
	AlbumAudioSessionListener(AlbumAudioSession session)
	{
		this.session = session;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if(this.session.hasNext())
		{
			// No wrap here: hasNext is false at the last track, so playback ends there even though
			// playNext itself would wrap.
			this.session.playNext();
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Logger.log("Album Audio Session Error", what + " ---- "+ extra);
		// Returning false makes MediaPlayer also call onCompletion, which may then advance to the
		// next track.
		return false;
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer)
	{
		mediaPlayer.start();
		
		VPAudioPlayerActivity player = VPAppDelegate.getAudioPlayerActivity();
		if(player != null)
		{
			player.startProgressUpdates();
			player.updatePlayPauseIcon();
		}
		
		VPAppDelegate.getStackController().getMenuBar().resumeMiniPlayer();
	}
}

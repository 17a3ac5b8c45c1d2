/*
 * Plays one live stream and handles its own MediaPlayer events, since createListener returns the
 * session itself. play loads the stream through loadSource when no player exists and otherwise
 * resumes it. pause, stop and errors all release the player, so the next play reloads the stream
 * from its URL. Duration is reported as 0 and seeking is refused.
 */
package com.velvatro.android.audioplayer.session;

import android.media.MediaPlayer;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.model.ColorStyle;
import com.velvatro.android.audioplayer.model.StreamItem;
import com.velvatro.android.social.Logger;

public class LiveAudioSession extends VPAudioSession implements AudioSessionListener
{
	private StreamItem stream = null;
	
	public LiveAudioSession(StreamItem stream)
	{
		super(VPAudioSession_Type.Live);
		
		this.stream = stream;
	}
	
	private void startStream()
	{
		// loadSource releases any old player, prepares the new one asynchronously and requests
		// audio focus; playback begins in onPrepared.
		this.loadSource(this.stream.getUrl());
	}
	
	@Override
	public void play()
	{
		if (this.mediaPlayer != null)
		{
			if (!this.mediaPlayer.isPlaying())
			{
				this.mediaPlayer.start();
				
				VPAppDelegate.getStackController().getMenuBar().refreshMiniPlayer();
				VPAppDelegate.getStackController().getMenuBar().resumeMiniPlayer();
			}
		}
		else
		{
			// No player exists on the first play or after pause, stop or an error released it, so
			// the stream is loaded fresh.
			this.startStream();
		}
	}
	
	@Override
	public void pause()
	{
		// a live stream cannot be paused, so it is stopped instead
		if(this.mediaPlayer != null && this.mediaPlayer.isPlaying())
		{
			// stop releases the player, so resuming later goes back through startStream.
			this.stop();
			
			VPAppDelegate.getStackController().getMenuBar().resumeMiniPlayer();
		}
	}
	
	@Override
	public void stop()
	{
		if (this.mediaPlayer != null)
		{
			// releasePlayer also abandons audio focus.
			this.releasePlayer();
		}
	}
	
	@Override
	protected AudioSessionListener createListener()
	{
		// Completion, error and preparation events all arrive at this object.
		return this;
	}
	
	public ColorStyle getStyle()
	{
		return this.stream.getStyle();
	}
	
	public String getStreamTitle()
	{
		return this.stream.getTitle();
	}
	
	public String getStreamSubtitle()
	{
		return this.stream.getSubtitle();
	}
	
	public boolean isAutoPlay()
	{
		return this.stream.isAutoPlay();
	}
	
	@Override
	public String getArtworkUrl()
	{
		return this.stream.getArtUrl();
	}

	@Override
	public int getDuration()
	{
		// A live stream has no fixed length to report.
		return 0;
	}
	
	@Override
	public boolean isSeekable()
	{
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer player)
	{
		// no-op
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra)
	{
		Logger.log("Album Audio Session Error", what + " ---- "+ extra);
		
		// Releasing here means the next play reconnects to the stream from scratch.
		this.stop();
		
		// Returning false makes MediaPlayer call onCompletion, which does nothing here.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer player)
	{
		Logger.log("Live Stream", "Prepared");
		
		// This replaces the base handler, so it marks the session prepared itself.
		this.prepared = true;
		
		player.start();
		
		VPAppDelegate.getStackController().getMenuBar().resumeMiniPlayer();
		VPAppDelegate.getStackController().getMenuBar().refreshMiniPlayer();
	}
}

/*
 * Base for audio sessions. It holds at most one MediaPlayer, the audio focus tied to it and a
 * prepared flag. loadSource replaces the player and starts asynchronous preparation. onPrepared
 * sets the flag, then hands the event to a listener from createListener, which subclasses use to
 * start playback. releasePlayer stops, releases and nulls the player and gives up focus. Focus
 * changes pause the session through the subclass's pause or change the player's volume.
 */
package com.velvatro.android.audioplayer.session;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.crashlytics.android.Crashlytics;
import com.industryplus.android.bobmarley.R;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.social.JsonUtils;

import java.io.IOException;

import org.json.JSONObject;

public abstract class VPAudioSession implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnPreparedListener
{
	protected MediaPlayer mediaPlayer = null;
	protected AudioManager audioManager = null;
	
	private VPAudioSession_Type sessionType = VPAudioSession_Type.None;

	/**
	 * Set false by each loadSource and true once preparation completes; the album session's
	 * getDuration reads it.
	 */
	protected boolean prepared = false;

	protected VPAudioSession(VPAudioSession_Type type)
	{
		this.sessionType = type;
	}
	
	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		
		// A session of type None serialises as "None"; only the type is written.
		String type = "None";
		if(this.sessionType == VPAudioSession_Type.Live)
		{
			type = "Live";
		}
		else if(this.sessionType == VPAudioSession_Type.Album)
		{
			type = "Album";
		}
			
		JsonUtils.putSafe(json, "session_type", type);
		
		return json;
	}
	
	public MediaPlayer getMediaPlayer()
	{
		return mediaPlayer;
	}
	
	/**
	 * Replaces any current player with a new one for this source, or with none when the source
	 * cannot be set. Completion and error events go to a listener from createListener, while
	 * preparation comes back to onPrepared here first.
	 */
	protected void loadSource(String media)
	{
		// Releasing first keeps at most one player alive; it also abandons focus, which is
		// requested again once a source is set.
		this.releasePlayer();

		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// createListener is called separately for completion and errors, so a subclass that builds
		// a new listener per call gets two distinct objects here.
		this.mediaPlayer.setOnCompletionListener(this.createListener());
		// The session itself receives preparation so that it can set prepared before the listener
		// runs.
		this.mediaPlayer.setOnPreparedListener(this);
		this.mediaPlayer.setOnErrorListener(this.createListener());
		
		this.prepared = false;
		
		// A failing setDataSource is logged and releases the player unprepared, as a player
		// without a source cannot prepare.
		boolean sourceSet = false;
		try
		{
			this.mediaPlayer.setDataSource(media);
			sourceSet = true;
		}
		catch (IllegalArgumentException e1)
		{
			e1.printStackTrace();
			Crashlytics.logException(e1);
		}
		catch (SecurityException e1)
		{
			e1.printStackTrace();
			Crashlytics.logException(e1);
		}
		catch (IllegalStateException e1)
		{
			e1.printStackTrace();
			Crashlytics.logException(e1);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			Crashlytics.logException(e1);
		}
		
		if (!sourceSet)
		{
			this.releasePlayer();
			return;
		}
		
		// Returns at once; onPrepared runs when the player is ready.
		this.mediaPlayer.prepareAsync();

		// Focus is requested only after a source was set, and the grant result is not checked.
		this.requestAudioFocus();
	}
	
	protected void releasePlayer()
	{
		if (this.mediaPlayer != null)
		{
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
		
		// Runs even when no player exists, so every call abandons focus.
		abandonAudioFocus();
	}
	
	public abstract void play();
	
	public abstract void pause();
	
	public abstract void stop();
	
	protected abstract AudioSessionListener createListener();
	
	protected void playUrl(String url)
	{
		this.loadSource(url);
	}
	
	public abstract String getArtworkUrl();
	
	public abstract int getDuration();
	
	public abstract boolean isSeekable();
	
	/*
	 * OnPreparedListener
	 * 
	 */
	
	@Override
	public void onPrepared(MediaPlayer player)
	{
		this.prepared = true;

		if(this.createListener() != null)
		{
			// createListener is called once for the null check and again for the call; in the
			// album session these are two separate listener objects.
			this.createListener().onPrepared(player);
		}
	}
	
	public boolean isPrepared()
	{
		return this.prepared;
	}
	
	/*
	 * Audio Control Methods
	 * 
	 */

	protected AudioManager getAudioManager()
	{
		if(this.audioManager == null)
		{
			// Looked up on first use and reused afterwards.
			this.audioManager = (AudioManager) VPAppDelegate.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		}
		
		return this.audioManager;
	}

	public void togglePlayback()
	{
		// A player that is still preparing, or no player at all, counts as not playing, so play is
		// chosen.
		if(this.mediaPlayer != null && this.mediaPlayer.isPlaying())
		{
			this.pause();
		}
		else
		{
			this.play();
		}		
	}
	
	public boolean isPlaying()
	{
		if (this.mediaPlayer != null)
		{
			return this.mediaPlayer.isPlaying();
		}
		
		return false;
	}

	public VPAudioSession_Type getSessionType()
	{
		return this.sessionType;
	}
	
	public static String getVersion()
	{
		return "2.0";
	}
	
	public static int getPlaceholderArtwork()
	{
		return R.drawable.audio_artwork_placeholder;
	}

	protected boolean requestAudioFocus()
	{
		// True only when focus is granted for the music stream.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.getAudioManager().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	protected boolean abandonAudioFocus()
	{
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.getAudioManager().abandonAudioFocus(this);
	}	
	
	/*
	 * OnAudioFocusChangeListener Methods
	 * 
	 */

	@Override
	public void onAudioFocusChange(int focusChange)
	{
		switch(focusChange)
		{
		case AudioManager.AUDIOFOCUS_GAIN:
			if(this.mediaPlayer != null)
			{
				// Restores full volume after a ducking period; playback paused by a focus loss is
				// not resumed here.
				this.mediaPlayer.setVolume(1.0f, 1.0f);
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			if(this.isPlaying())
			{
				// Permanent and transient losses are both handled by pausing.
				this.pause();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if(this.isPlaying())
			{
				this.pause();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			if(this.mediaPlayer != null)
			{
				// Ducks to 10% volume while another app briefly plays over this one.
				this.mediaPlayer.setVolume(0.1f, 0.1f);
			}
			break;
		default:
			break;
		}
	}

	public enum VPAudioSession_Type
	{
		Album,
		Live,
		None
	}
}

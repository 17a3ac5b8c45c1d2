/*
 * Plays an album track by track on top of the player lifecycle in VPAudioSession. A track change
 * sets trackIndex, refreshes the player screen (if it is open) and the mini player, then calls
 * playUrl to load the new track's audio URL. Once the source is prepared, the listener from
 * createListener starts playback, and it advances to the next track on completion. play and pause
 * only resume or halt an already loaded player and push that state to the UI; they never load a
 * source themselves. Every track lookup indexes album.getTracks() with trackIndex.
 */
package com.velvatro.android.audioplayer.session;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.VPAudioPlayerActivity;
import com.velvatro.android.audioplayer.model.Album;
import com.velvatro.android.audioplayer.model.TrackItem;

/**
 * Plays the tracks of one album. trackIndex selects the current track and goes back to the first
 * track when setAlbum swaps albums.
 */
public class AlbumAudioSession extends VPAudioSession
{
	private Album album = null;
	/**
	 * Position in album.getTracks(); setAlbum resets it to 0, and selectTrack, playNext and
	 * playPrevious change it.
	 */
	private int trackIndex = 0;
	
	public AlbumAudioSession(Album album)
	{
		super(VPAudioSession_Type.Album);
		
		// setAlbum calls stop first; with no player created yet, that call does nothing.
		this.setAlbum(album);
	}
	
	@Override
	public void play()
	{
		// With no player loaded, for example right after construction, play does nothing, so the
		// first track has to be started through selectTrack, playNext or playPrevious.
		if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying())
		{
			this.mediaPlayer.start();
			
			VPAudioPlayerActivity playerActivity = VPAppDelegate.getAudioPlayerActivity();
			if(playerActivity != null)
			{
				playerActivity.startProgressUpdates();
				playerActivity.updatePlayPauseIcon();
			}
			
			VPAppDelegate.getStackController().getMenuBar().resumeMiniPlayer();
		}
	}
	
	@Override
	public void pause()
	{
		if (this.mediaPlayer != null && this.mediaPlayer.isPlaying())
		{
			this.mediaPlayer.pause();
			
			VPAudioPlayerActivity playerActivity = VPAppDelegate.getAudioPlayerActivity();
			if(playerActivity != null)
			{
				playerActivity.stopProgressUpdates();
				playerActivity.updatePlayPauseIcon();
			}
			
			VPAppDelegate.getStackController().getMenuBar().resumeMiniPlayer();
		}
	}
	
	@Override
	public void stop()
	{
		// Only halts the player; it is neither released nor is audio focus given up, unlike
		// releasePlayer.
		if(this.mediaPlayer != null)
		{
			this.mediaPlayer.stop();
		}
	}
	
	public void selectTrack(int index)
	{
		// An index at or past the track count is ignored with no UI change.
		if(index < this.getAlbum().getTracks().length)
		{
			// Pausing first makes the player screen stop progress updates and show the paused
			// icon; loadSource then releases the old player anyway.
			this.pause();
			
			this.trackIndex = index;
			
			if(VPAppDelegate.getAudioPlayerActivity() != null)
			{
				VPAppDelegate.getAudioPlayerActivity().refreshTrackInfo();
				VPAppDelegate.getAudioPlayerActivity().resetProgressViews();
			}
	
			VPAppDelegate.getStackController().getMenuBar().refreshMiniPlayer();
			
			this.playUrl(this.getCurrentTrack().getAudioUrl());
		}
	}
	
	public void playNext()
	{
		// getNextIndex wraps around, so with 5 tracks index 4 moves to 0.
		this.trackIndex = this.getNextIndex();
		
		VPAudioPlayerActivity playerActivity = VPAppDelegate.getAudioPlayerActivity();
		if (playerActivity != null)
		{
			playerActivity.refreshTrackInfo();
			playerActivity.resetProgressViews();
		}
		
		VPAppDelegate.getStackController().getMenuBar().refreshMiniPlayer();
		
		this.playUrl(this.getCurrentTrack().getAudioUrl());
	}
	
	public void playPrevious()
	{
		// getPreviousIndex wraps around, so with 5 tracks index 0 moves to 4.
		this.trackIndex = this.getPreviousIndex();
		
		VPAudioPlayerActivity playerActivity = VPAppDelegate.getAudioPlayerActivity();
		if (playerActivity != null)
		{
			playerActivity.refreshTrackInfo();
			playerActivity.resetProgressViews();
		}
		
		VPAppDelegate.getStackController().getMenuBar().refreshMiniPlayer();
		
		this.playUrl(this.getCurrentTrack().getAudioUrl());
	}
	
	public void setAlbum(Album album)
	{
		this.stop();
		this.album = album;
		// A new album starts at its first track, but nothing plays until a track is selected.
		this.trackIndex = 0;
	}
	
	public Album getAlbum()
	{
		return this.album;
	}
	
	public TrackItem getCurrentTrack()
	{
		// Requires trackIndex to lie within the track array; an album with no tracks throws
		// ArrayIndexOutOfBoundsException.
		return this.getAlbum().getTracks()[this.trackIndex];
	}
	
	public int getTrackIndex()
	{
		return this.trackIndex;
	}
	
	public boolean hasNext()
	{
		// With 5 tracks this is true for indexes 0 to 3 and false at 4, which is how the listener
		// stops auto-advancing after the last track.
		return this.getTrackIndex() < this.getAlbum().getTracks().length - 1;
	}
	
	public boolean hasPrevious()
	{
		return this.getTrackIndex() > 0;
	}
	
	public int getNextIndex()
	{
		// Past the last track the index wraps to the first; with 3 tracks, 2 gives 0.
		if(this.getTrackIndex() + 1 >= this.getAlbum().getTracks().length)
		{
			return 0;
		}
		
		return this.getTrackIndex() + 1;
	}
	
	public int getPreviousIndex()
	{
		// Before the first track the index wraps to the last; with 3 tracks, 0 gives 2.
		if(this.getTrackIndex() - 1 < 0)
		{
			return this.getAlbum().getTracks().length - 1;
		}
		
		return this.getTrackIndex() - 1;
	}

	@Override
	protected AudioSessionListener createListener()
	{
		// Each call builds a new listener; loadSource and onPrepared call this several times, so
		// those listeners are separate objects sharing this session.
		return new AlbumAudioSessionListener(this);
	}
	
	@Override
	public String getArtworkUrl()
	{
		// prefer the track's value, fall back to the album's
		if(this.getCurrentTrack().getArtUrl() != null && !this.getCurrentTrack().getArtUrl().equals(""))
		{
			return this.getCurrentTrack().getArtUrl();
		}
		
		// Reached only when the track's art URL is null or empty.
		if(this.getAlbum().getArtUrl() != null && !this.getAlbum().getArtUrl().equals(""))
		{
			return this.getAlbum().getArtUrl();
		}
		
		// An empty string, not null, when neither the track nor the album has art.
		return "";
	}

	@Override
	public int getDuration()
	{
		// The duration is only asked for once onPrepared has set the prepared flag; before that, 0
		// is reported.
		if (this.mediaPlayer != null && this.isPrepared())
		{
			return this.mediaPlayer.getDuration();
		}

		return 0;
	}
	
	@Override
	public boolean isSeekable()
	{
		return true;
	}
}

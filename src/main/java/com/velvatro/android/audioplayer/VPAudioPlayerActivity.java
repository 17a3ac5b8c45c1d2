/*
 * Runs the audio player screen: a toolbar with the album title and a track-list toggle, over a
 * frame that holds either the front fragment or the track-list fragment. State is read from the
 * app's audio session via VPAppDelegate and pushed into the front fragment's public views.
 * refreshTrackInfo sets titles, artwork, button states and then theme colours; updatePlayPauseIcon
 * sets the play state; updateProgress sets the times and scrubber. While the session plays,
 * progress refreshes by reposting a runnable on the main thread every 500 ms. The activity
 * registers itself with VPAppDelegate when created, and as the current activity while resumed.
 */
package com.velvatro.android.audioplayer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.ImageLoader;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.model.ColorStyle;
import com.velvatro.android.audioplayer.session.AlbumAudioSession;
import com.velvatro.android.audioplayer.session.VPAudioSession;
import com.velvatro.android.audioplayer.session.VPAudioSession.VPAudioSession_Type;
import com.velvatro.android.model.Venue;
import com.velvatro.android.model.VenueRegistry;
import com.velvatro.android.views.VPIconButton;

public class VPAudioPlayerActivity extends FragmentActivity {
	
	// Layout.
	private LinearLayout toolbarLayout;
	private VPIconButton trackListButton;
	private TextView albumTitleTextView;
	
	// Fragments.
	private AudioPlayerFrontFragment frontFragment;
	/**
	 * Both fragments are created once and reused across toggles, and each time one is shown again
	 * its onCreateView reassigns its view fields. showingFront records which one is in the frame.
	 */
	private AudioTrackListFragment listFragment;

	// Control.
	private boolean showingFront = true;
	private Handler handler = null;
	/**
	 * The same instance is posted and removed each time, so stopProgressUpdates can cancel
	 * whatever is pending.
	 */
	private Runnable progressRunnable = null;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		// Layout.
		this.setContentView( R.layout.audio_player_layout );
		
		toolbarLayout = (LinearLayout)this.findViewById(R.id.toolbarLayout);
        trackListButton = (VPIconButton) this.findViewById(R.id.trackListButton);
        albumTitleTextView = (TextView)this.findViewById(R.id.albumTitleTextView);

        // Theme.
        toolbarLayout.setBackgroundColor(VPAppDelegate.venueStore.getToolbarTintRgb());
        // These venue-store colours are only the start; applyThemeColors, run from
        // refreshTrackInfo, sets the toolbar colours again from the venue store or the current
        // venue.
        trackListButton.setColorFilter(VPAppDelegate.venueStore.getIconTintRgb(), PorterDuff.Mode.MULTIPLY);
        trackListButton.setOnClickListener(new TrackListToggleClickListener(this));        
        albumTitleTextView.setBackgroundColor(Color.TRANSPARENT);
        albumTitleTextView.setTextColor(VPAppDelegate.venueStore.getTitleColorRgb());
        
        // Initialise fragments.
        frontFragment = new AudioPlayerFrontFragment();
        listFragment = new AudioTrackListFragment();
        // Only the front fragment is added, matching showingFront's initial true. The commit runs
        // later, so the fragment's views do not exist yet when refreshTrackInfo may run below;
        // this is one reason its view fields are null-checked.
        this.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, frontFragment).commit();
        
        // Initialise progress control.
        handler = new Handler(getMainLooper());
        progressRunnable = new ProgressUpdateRunnable(this);
        
        // Lets other classes, such as TrackListItemClickListener, reach this activity through
        // VPAppDelegate.
        VPAppDelegate.setAudioPlayerActivity(this);
        
        // With no action, the current track is shown. With action play_song, the album track at
        // extra play_index (default 0) is selected instead. Any other action does neither here,
        // but onResume refreshes anyway.
        if( getIntent().getAction() == null )
        {
        	refreshTrackInfo();
        }
        else if( getIntent().getAction().equals( "play_song" ) )
        {
			VPAudioSession session = VPAppDelegate.getAudioSession();
			if( session != null )
			{
				if( session.getSessionType() == VPAudioSession_Type.Album )
				{
					( (AlbumAudioSession)session ).selectTrack( getIntent().getIntExtra( "play_index", 0 ) );
				}
			}
        }
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Set on every resume; onPause clears it only if it still points here, so a newer
		// activity's registration survives.
		VPAppDelegate.setCurrentActivity( this );
			
		// Re-reads track info, play state and position on each resume; updateProgress also
		// restarts the periodic updates if the session is playing.
		refreshTrackInfo();
		updatePlayPauseIcon();
		updateProgress();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		if ( VPAppDelegate.getCurrentActivity() == this )
		{
			VPAppDelegate.setCurrentActivity( null );
		}
	}
	
	/**
	 * Swaps the frame between the front and list fragments with an open or close transition and
	 * flips showingFront. Nothing goes on the back stack, so Back leaves the screen rather than
	 * undoing a swap.
	 */
	final void toggleFragment()
	{ 
        if (showingFront) {
        	this.getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.frameLayout, listFragment).commit();
        	showingFront = false;
        } 
        else 
        {
        	this.getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).replace(R.id.frameLayout, frontFragment).commit();
            showingFront = true;            
        }
	}
	
	/**
	 * One-way form of toggleFragment: when the front is already shown, no transaction is
	 * committed.
	 */
	public void showFrontFragment()
	{
		if(!showingFront)
		{
			this.getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).replace(R.id.frameLayout, frontFragment).commit();
			showingFront = true;
		}
	}
	
	/**
	 * Returns early unless the session is an album session. Front-fragment views are null-checked
	 * because they exist only after that fragment's onCreateView has run.
	 */
	public void refreshTrackInfo()
	{		
		if ( VPAppDelegate.getAudioSession() == null || VPAppDelegate.getAudioSession().getSessionType() != VPAudioSession_Type.Album )
		{
			return;
		}
		
		AlbumAudioSession session = (AlbumAudioSession)VPAppDelegate.getAudioSession();
		
		if( albumTitleTextView != null )
		{
			albumTitleTextView.setText( session.getAlbum().getTitle() );
		}
		
		if ( frontFragment.artworkImageView != null )
        {
            // The session's artwork URL is passed as the image source, and the shared placeholder
            // artwork goes with it.
            ImageLoader.loadImageWithPlaceholder( VPAppDelegate.getAudioSession().getArtworkUrl(), 
            		frontFragment.artworkImageView, VPAudioSession.getPlaceholderArtwork() );
        }
		
		if( frontFragment.trackTitleTextView != null )
		{
			frontFragment.trackTitleTextView.setText( session.getCurrentTrack().getName() );
		}
		
		if( frontFragment.previousButton != null )
		{
			frontFragment.previousButton.setEnabled( session.hasPrevious() );
		}
		
		if( frontFragment.nextButton != null )
		{
			frontFragment.nextButton.setEnabled( session.hasNext() );
		}
		
		// Colours depend on the current track's style, so they are reapplied together with the
		// track info.
		applyThemeColors();
	}
	
	public void updatePlayPauseIcon()
	{
		if( frontFragment.playPauseButton != null )
		{			
			// Pause icon while a session is playing; play icon otherwise, including when there is
			// no session.
			if( VPAppDelegate.getAudioSession() != null && VPAppDelegate.getAudioSession().isPlaying() )
			{
				frontFragment.playPauseButton.setImageResource( R.drawable.audio_icon_pause );
			}
			else
			{
				frontFragment.playPauseButton.setImageResource( R.drawable.audio_icon_play );
			}
		}
	}
	
	/**
	 * Shows placeholders in both time labels and an empty scrubber; pending progress updates are
	 * not cancelled here.
	 */
	public void resetProgressViews()
	{		
		// Show player as not actively playing.
		if( frontFragment.elapsedTimeTextView != null )
		{
			frontFragment.elapsedTimeTextView.setText( "--:--" );
		}
		
		if( frontFragment.scrubberSeekBar != null )
		{
			frontFragment.scrubberSeekBar.setProgress( 0 );
		}
		
		if( frontFragment.remainingTimeTextView != null )
		{
			frontFragment.remainingTimeTextView.setText( "--:--" );
		}
	}
	
	public void updateProgress()
	{
		VPAudioSession session = VPAppDelegate.getAudioSession();
		
		// If there's a current session with a media player, update the progress views.
		if( session != null && session.getMediaPlayer() != null )
		{
			// Positions are in milliseconds, and the scrubber uses them directly as max and
			// progress. At 95000 of 240000, elapsed shows 01:35 and remaining shows 02:25.
			int time = session.getMediaPlayer().getCurrentPosition();
    		int duration = session.getDuration();
			
			if( frontFragment.elapsedTimeTextView != null )
			{
				frontFragment.elapsedTimeTextView.setText( formatTime( time ) );
			}
			
			if( frontFragment.scrubberSeekBar != null )
			{
				frontFragment.scrubberSeekBar.setMax( duration );
				frontFragment.scrubberSeekBar.setProgress( time );
			}
			
			if( frontFragment.remainingTimeTextView != null )
			{
				frontFragment.remainingTimeTextView.setText( formatTime( duration - time ) );
			}
			
			// If it's still playing, continue showing updates.
			if ( session.isPlaying() )
			{
				startProgressUpdates();
			}
		}
	}
	
	/**
	 * Splits milliseconds into whole hours, minutes and seconds, dropping the rest: 95000 gives
	 * 01:35 and 3725000 gives 1:02:05. Hours appear only when non-zero. A negative time gives
	 * negative fields, e.g. -1500 gives 00:-1.
	 */
	private String formatTime(int time) {
		int hours = 0;
		int mins = 0;
		int secs = 0;
		
		hours = time / (1000 * 60 * 60);
		mins = time % (1000 * 60 * 60) / (1000 * 60);
		secs = time % (1000 * 60 * 60) % (1000 * 60) / (1000);
		
		String display = "";
		
		if ( hours == 0 )
		{
			display = String.format( "%02d:%02d", mins, secs );
		}
		else
		{
			display = String.format( "%d:%02d:%02d", hours, mins, secs );
		}
		
		return display;
	}
	
	/**
	 * Removes any pending post of progressRunnable; a run already in progress still finishes.
	 */
	public void stopProgressUpdates()
    {
		handler.removeCallbacks(progressRunnable);
    }
	
	public void startProgressUpdates()
	{
		// Each call adds another post 500 ms ahead; a pending post is not replaced.
		handler.postDelayed(progressRunnable, 500);
	}
	
	/**
	 * Toolbar colours come from the venue store when there is no context id, otherwise from the
	 * current venue, and stay unchanged if that venue is null.
	 */
	public void applyThemeColors()
	{
		if ( VPAppDelegate.getContextId() == null )
		{
			toolbarLayout.setBackgroundColor(VPAppDelegate.venueStore.getToolbarTintRgb());
			trackListButton.setColorFilter( VPAppDelegate.venueStore.getIconTintRgb(), PorterDuff.Mode.MULTIPLY );
			albumTitleTextView.setTextColor(VPAppDelegate.venueStore.getTitleColorRgb());
		}
		else
		{
			Venue v = VenueRegistry.getCurrentVenue();
			
			if ( v != null )
			{
				toolbarLayout.setBackgroundColor(v.getToolbarTintRgb());
				trackListButton.setColorFilter( v.getIconTintRgb(), PorterDuff.Mode.MULTIPLY );
				albumTitleTextView.setTextColor(v.getTitleColorRgb());
			}
		}
		
		// Each colour below is chosen the same way: the current track's style value, else the
		// album style's, else the default style's, with 0 counting as unset. For example, a track
		// scrubberElapsedColor of 0 with a non-zero album value gives the album's colour.
		if ( VPAppDelegate.getAudioSession() != null && VPAppDelegate.getAudioSession().getSessionType() == VPAudioSession_Type.Album )
		{
			AlbumAudioSession session = (AlbumAudioSession)VPAppDelegate.getAudioSession();
			
			if( frontFragment.scrubberSeekBar != null )
			{
				int color = session.getCurrentTrack().getStyle() != null && session.getCurrentTrack().getStyle().scrubberElapsedColor != 0 ?
						session.getCurrentTrack().getStyle().scrubberElapsedColor : session.getAlbum().getStyle() != null && session.getAlbum().getStyle().scrubberElapsedColor != 0 ?
								session.getAlbum().getStyle().scrubberElapsedColor : ColorStyle.getDefault().scrubberElapsedColor;
				int color2 = session.getCurrentTrack().getStyle() != null && session.getCurrentTrack().getStyle().scrubberRemainingColor != 0 ?
						session.getCurrentTrack().getStyle().scrubberRemainingColor : session.getAlbum().getStyle() != null && session.getAlbum().getStyle().scrubberRemainingColor != 0 ?
								session.getAlbum().getStyle().scrubberRemainingColor : ColorStyle.getDefault().scrubberRemainingColor;
				// The elapsed part of the bar takes color and the rest takes color2; a new
				// drawable replaces the old one on each call.
				frontFragment.scrubberSeekBar.setProgressDrawable(createProgressDrawable(frontFragment.scrubberSeekBar.getProgressDrawable(), color, color2));
				
				color = session.getCurrentTrack().getStyle() != null && session.getCurrentTrack().getStyle().scrubberIconColor != 0 ?
						session.getCurrentTrack().getStyle().scrubberIconColor : session.getAlbum().getStyle() != null && session.getAlbum().getStyle().scrubberIconColor != 0 ?
								session.getAlbum().getStyle().scrubberIconColor : ColorStyle.getDefault().scrubberIconColor;
				frontFragment.scrubberSeekBar.setThumb(createThumb(color));
			}
			
			// Both time labels share one colour and are coloured only when both exist.
			if( frontFragment.elapsedTimeTextView != null && frontFragment.remainingTimeTextView != null)
			{
				int color = session.getCurrentTrack().getStyle() != null && session.getCurrentTrack().getStyle().timeLabelColor != 0 ?
						session.getCurrentTrack().getStyle().timeLabelColor : session.getAlbum().getStyle() != null && session.getAlbum().getStyle().timeLabelColor != 0 ?
								session.getAlbum().getStyle().timeLabelColor : ColorStyle.getDefault().timeLabelColor;
				frontFragment.elapsedTimeTextView.setTextColor( color );
				frontFragment.remainingTimeTextView.setTextColor( color );
			}
			
			if( frontFragment.trackTitleTextView != null )
			{
				int color = session.getCurrentTrack().getStyle() != null && session.getCurrentTrack().getStyle().titleLabelColor != 0 ?
						session.getCurrentTrack().getStyle().titleLabelColor : session.getAlbum().getStyle() != null && session.getAlbum().getStyle().titleLabelColor != 0 ?
								session.getAlbum().getStyle().titleLabelColor : ColorStyle.getDefault().titleLabelColor;
				frontFragment.trackTitleTextView.setTextColor( color );
			}
			
			// All three control buttons share one multiply tint, applied only when all three
			// exist.
			if( frontFragment.playPauseButton != null && frontFragment.previousButton != null && frontFragment.nextButton != null )
			{
				int color = session.getCurrentTrack().getStyle() != null && session.getCurrentTrack().getStyle().controlsIconColor != 0 ?
						session.getCurrentTrack().getStyle().controlsIconColor : session.getAlbum().getStyle() != null && session.getAlbum().getStyle().controlsIconColor != 0 ?
								session.getAlbum().getStyle().controlsIconColor : ColorStyle.getDefault().controlsIconColor;
				frontFragment.playPauseButton.setColorFilter( color, PorterDuff.Mode.MULTIPLY );
				frontFragment.previousButton.setColorFilter( color, PorterDuff.Mode.MULTIPLY );
				frontFragment.nextButton.setColorFilter( color, PorterDuff.Mode.MULTIPLY );
			}
			
			if( frontFragment.scrubberLayout != null )
			{
				int color = session.getCurrentTrack().getStyle() != null && session.getCurrentTrack().getStyle().scrubberContainerColor != 0 ?
						session.getCurrentTrack().getStyle().scrubberContainerColor : session.getAlbum().getStyle() != null && session.getAlbum().getStyle().scrubberContainerColor != 0 ?
								session.getAlbum().getStyle().scrubberContainerColor : ColorStyle.getDefault().scrubberContainerColor;
				frontFragment.scrubberLayout.setBackgroundColor( color );
			}
			
			// The title view also gets its background here, from titleContainerColor, separate
			// from its text colour above.
			if( frontFragment.trackTitleTextView != null )
			{
				int color = session.getCurrentTrack().getStyle() != null && session.getCurrentTrack().getStyle().titleContainerColor != 0 ?
						session.getCurrentTrack().getStyle().titleContainerColor : session.getAlbum().getStyle() != null && session.getAlbum().getStyle().titleContainerColor != 0 ?
								session.getAlbum().getStyle().titleContainerColor : ColorStyle.getDefault().titleContainerColor;
				frontFragment.trackTitleTextView.setBackgroundColor( color );
			}
			
			if( frontFragment.controlsLayout != null )
			{
				int color = session.getCurrentTrack().getStyle() != null && session.getCurrentTrack().getStyle().controlsContainerColor != 0 ?
						session.getCurrentTrack().getStyle().controlsContainerColor : session.getAlbum().getStyle() != null && session.getAlbum().getStyle().controlsContainerColor != 0 ?
								session.getAlbum().getStyle().controlsContainerColor : ColorStyle.getDefault().controlsContainerColor;
				frontFragment.controlsLayout.setBackgroundColor( color );
			}
			
			// trackList stays null until the list fragment has been shown once, and the divider is
			// skipped until then.
			if( listFragment.trackList != null)
			{
				int color = session.getCurrentTrack().getStyle() != null && session.getCurrentTrack().getStyle().tracklistSeparatorColor != 0 ?
						session.getCurrentTrack().getStyle().tracklistSeparatorColor : session.getAlbum().getStyle() != null && session.getAlbum().getStyle().tracklistSeparatorColor != 0 ?
								session.getAlbum().getStyle().tracklistSeparatorColor : ColorStyle.getDefault().tracklistSeparatorColor;
				listFragment.trackList.setDivider( new ColorDrawable( color ) );
			}
		}
	}
	
	/**
	 * Multiply scales each thumb pixel's channels by the colour's, so the thumb keeps its shading.
	 */
	private Drawable createThumb( int color )
	{
		Drawable d = getResources().getDrawable( R.drawable.audio_slider_thumb );
		d.setColorFilter( color, PorterDuff.Mode.MULTIPLY );
		return d;
	}
	
	/**
	 * Builds the bar from two flat colours. backgroundColor fills the track, and a left-anchored
	 * ClipDrawable of progressColor shows only the share set by its level, which the SeekBar
	 * drives from 0 to 10000. mutate() gives this LayerDrawable its own state, so replacing layers
	 * leaves other uses of seekbar_drawable unchanged. The resource must be a layer list with
	 * android:id/background and android:id/progress layers.
	 */
	private Drawable createProgressDrawable(Drawable dr, int progressColor,
			int backgroundColor) {

		ColorDrawable background = new ColorDrawable(backgroundColor);
		ColorDrawable progress = new ColorDrawable(progressColor);
		ClipDrawable progressDrawable = new ClipDrawable(progress, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);

		LayerDrawable result = (LayerDrawable) getResources().getDrawable(
				R.drawable.seekbar_drawable).mutate();

		result.setDrawableByLayerId(android.R.id.background, background);
		result.setDrawableByLayerId(android.R.id.progress, progressDrawable);

		return result;
	}
		
}

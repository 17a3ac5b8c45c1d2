/*
 * Builds the player's front view: artwork, a scrolling track title, previous, play/pause and next
 * buttons, and a scrubber between elapsed and remaining times. The views are public fields that
 * VPAudioPlayerActivity fills with track info, progress and theme colours. They are null until
 * onCreateView has run, which is why the activity checks each one before use. Button and scrubber
 * events go to listeners that are given this fragment. On every resume the fragment asks its host
 * to refresh the track info.
 */
package com.velvatro.android.audioplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.views.VPIconButton;

public class AudioPlayerFrontFragment extends Fragment {
	
	public ImageView artworkImageView;
	public VPIconButton previousButton, playPauseButton, nextButton;
	public LinearLayout controlsLayout, scrubberLayout;
	public TextView elapsedTimeTextView, remainingTimeTextView, trackTitleTextView;
	public SeekBar scrubberSeekBar;
	
	/**
	 * Set in onAttach; the cast there means the host must be a VPAudioPlayerActivity, or attaching
	 * throws ClassCastException.
	 */
	VPAudioPlayerActivity audioActivity = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.audio_front_layout, container, false);  		
		artworkImageView = (ImageView)layout.findViewById(R.id.artworkImageView);
		previousButton = (VPIconButton)layout.findViewById(R.id.previousButton);
		playPauseButton = (VPIconButton)layout.findViewById(R.id.playPauseButton);
		nextButton = (VPIconButton)layout.findViewById(R.id.nextButton);
		controlsLayout = (LinearLayout)layout.findViewById(R.id.controlsLayout);		
		elapsedTimeTextView = (TextView)layout.findViewById(R.id.elapsedTimeTextView);
		scrubberSeekBar = (SeekBar)layout.findViewById(R.id.scrubberSeekBar);
		remainingTimeTextView = (TextView)layout.findViewById(R.id.remainingTimeTextView);
		scrubberLayout = (LinearLayout)layout.findViewById(R.id.scrubberLayout);
		trackTitleTextView = (TextView)layout.findViewById(R.id.trackTitleTextView);
		
		// A TextView's marquee only scrolls while the view is selected, so this lets a long title
		// scroll when the layout uses marquee ellipsizing.
		trackTitleTextView.setSelected( true );
		
        // Player control buttons.
        previousButton.setOnClickListener(new AlbumPreviousClickListener(this));
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        nextButton.setOnClickListener(new AlbumNextClickListener(this));
        scrubberSeekBar.setOnSeekBarChangeListener(new ScrubberChangeListener(this));
		
		return layout;
	}
	
	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		audioActivity = (VPAudioPlayerActivity)activity;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
 		if ( audioActivity != null )
 		{
 			audioActivity.refreshTrackInfo();
 		}
	}
}

/*
 * Shows the current album's tracks in a list, with rows supplied by TrackListAdapter and taps
 * handled by TrackListItemClickListener. The public trackList stays null until onCreateView runs;
 * the player activity reads it to colour the dividers.
 */
package com.velvatro.android.audioplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.industryplus.android.bobmarley.R;

public class AudioTrackListFragment extends Fragment {

	public ListView trackList = null;
	private TrackListAdapter trackListAdapter = null;
	
	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.audio_back_layout, container, false);
		
		// Create track list with adapter.
		trackListAdapter = new TrackListAdapter( this, inflater );
		// The layout's root view is itself the ListView; any other root would fail this cast.
		trackList = (ListView)layout;
		trackList.setAdapter( trackListAdapter );
		trackList.setOnItemClickListener( new TrackListItemClickListener(this) );
		
		return layout;
	}
}

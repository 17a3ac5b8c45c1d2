/*
 * Handles a tap on the track list. If the current session is an album, the tapped position is
 * selected as the track, matching the adapter's rows in array order. Either way, the player then
 * switches back to its front view.
 */
package com.velvatro.android.audioplayer;

import android.view.View;
import android.widget.AdapterView;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.session.AlbumAudioSession;
import com.velvatro.android.audioplayer.session.VPAudioSession;
import com.velvatro.android.audioplayer.session.VPAudioSession.VPAudioSession_Type;

class TrackListItemClickListener implements AdapterView.OnItemClickListener {
	final AudioTrackListFragment owner;
	TrackListItemClickListener (AudioTrackListFragment _owner) {
		owner = _owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VPAudioSession session = VPAppDelegate.getAudioSession();
		if ( session != null && session.getSessionType() == VPAudioSession_Type.Album )
		{
			( (AlbumAudioSession)session ).selectTrack( position );
		}
		
		VPAppDelegate.getAudioPlayerActivity().showFrontFragment();
	}
}

/*
 * Plays the video from the vidURL extra in a VideoView with standard media controls and keeps the
 * screen on. The playback position survives recreation: onSaveInstanceState stores it and pauses,
 * and onRestoreInstanceState, which Android calls after onCreate, seeks back to it.
 */
package com.velvatro.android.activities;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.industryplus.android.bobmarley.R;

public class VPVideoViewerActivity extends VPBaseActivity {
	VideoView videoView;
	private MediaController mediaController;
	int savedPosition = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.video_viewer_layout);
	            
	    Bundle bundle = this.getIntent().getExtras();
	    String url = bundle.getString("vidURL");
	    // A missing or empty URL ends the activity at once, and the return skips the view setup
	    // below.
	    if (url == null || url.equals("")) {
	    	this.finish();
	    	return;
	    }
	    
	    // The volume keys then adjust the media stream while this screen is in front.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    videoView = (VideoView) findViewById(R.id.videoView);
	            
	  mediaController = new MediaController(this);
	        mediaController.setAnchorView(videoView);
	        videoView.setOnPreparedListener(new VideoPreparedListener(this));
	     
	     videoView.setKeepScreenOn(true);
	        videoView.setMediaController(mediaController);
	    videoView.setVideoURI(Uri.parse(url));
	    
	    videoView.requestFocus();
	}
	    
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
	    outState.putInt("Position", videoView.getCurrentPosition());
	    videoView.pause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	    super.onRestoreInstanceState(savedInstanceState);
	    // Defaults to 0, the start of the video, when the key is absent.
	    savedPosition = savedInstanceState.getInt("Position", 0);
	    videoView.seekTo(savedPosition); 
   }
}

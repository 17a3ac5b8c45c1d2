/*
 * Gives the vibrate-and-beep feedback for a scanned code. The constructor caches the audio and
 * vibrator services, checks the vibrate permission once and loads a "beep" raw resource into a
 * sound pool if one is found; play() then vibrates and beeps according to two flags, each gated on
 * the ringer mode at call time.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.belritra.base.util.ResourceLookup;

public class FeedbackPlayer {
	private AudioManager audioManager;
	private SoundPool soundPool;
	private int beepSoundId;
	private Vibrator vibrator;
	private boolean beepEnabled, vibrateEnabled;
	private long vibrateDuration;
	private int vibratePermission;

	public FeedbackPlayer(Context context) {
		beepEnabled = true;
		vibrateEnabled = true;
		audioManager = null;
		soundPool = null;
		vibrator = null;
		vibratePermission = PackageManager.PERMISSION_GRANTED;
		beepSoundId = 0;
		vibrateDuration = 300; //ms
		
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		// Checked once here, so a later permission change is not seen by vibrate().
		vibratePermission = context.getPackageManager().checkPermission(Manifest.permission.VIBRATE, context.getPackageName());
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		int beepRes = ResourceLookup.getResourceId(context, "beep", "raw");
		// A lookup result of 0 means no such resource; the pool then stays null and playBeep()
		// does nothing.
		if (beepRes != 0) {
			soundPool = new SoundPool(2, AudioManager.STREAM_RING, 0);
			beepSoundId = soundPool.load(context, beepRes, 1);
		}
	}
	
	public void setBeepEnabled(boolean enabled) {
		this.beepEnabled = enabled;
	}
	
	public void setVibrateEnabled(boolean enabled) {
		this.vibrateEnabled = enabled;
	}

	public void play() {
	    if (vibrateEnabled) {
	      vibrate();
	    }
	    if (beepEnabled) {
	      playBeep();
	    }
	  }

	/**
	 * Frees the beep sound; play() stays silent afterwards.
	 */
	public void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	private void playBeep() {
		if (soundPool == null) return;
		
		// Beeps only in normal ringer mode, while vibrate() also runs in vibrate mode and is
		// blocked only by silent mode.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			soundPool.play(beepSoundId, 1, 1, 1, 0, 1);
		}
	}

	private void vibrate() {
		if (vibrator == null) return;
		
		if (vibratePermission == PackageManager.PERMISSION_GRANTED &&
		    audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
			vibrator.vibrate(vibrateDuration);
        }
	}
}

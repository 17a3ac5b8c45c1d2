/*
 * Base activity that keeps VPAppDelegate informed of which activity is current and of start/stop
 * transitions, and optionally registers with the event bus. Subclasses opt in by overriding
 * isEventBusEnabled, which is consulted in both onCreate and onDestroy, so it must return the same
 * value throughout the lifecycle. The style field holds venue styling that a subclass may load
 * from its intent.
 */
package com.velvatro.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.velvatro.android.EventBusHelper;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.model.Venue;

public abstract class VPBaseActivity extends Activity {
	public Venue style = null;
	
	protected boolean isEventBusEnabled() {
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (this.isEventBusEnabled()) {
			EventBusHelper.register(this);
		}
		
		VPAppDelegate.setCurrentActivity(this);
	}
	
	@Override
	public void onDestroy() {
		if (this.isEventBusEnabled()) {
			EventBusHelper.unregister(this);
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		VPAppDelegate.onActivityStarted();
	}
	
	@Override
	public void onStop(){
		VPAppDelegate.onActivityStopped();
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		VPAppDelegate.setCurrentActivity(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Cleared only if this activity is still the current one, so a pause never erases another
		// activity that has already registered itself.
		if (VPAppDelegate.getCurrentActivity() == this) {
			
			VPAppDelegate.setCurrentActivity(null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 234 is forwarded to the active Facebook session; all other results
        // just reach the superclass.
        if (requestCode == 234) {
        	Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }
	
	
}

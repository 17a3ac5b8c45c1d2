/*
 * Builds and shows an alert dialog for a push message when run, and is meant to be posted to the
 * main thread by PushNoteNotifier.showAlert. The title is the venue name, and a Go button is added
 * only when there is a url. Both button listeners keep a reference to this task to read its
 * fields.
 */
package com.velvatro.android.push_notes;

import android.app.AlertDialog;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.model.VenueRegistry;

final class PushAlertTask implements Runnable {

	final String message;
	final String url;
	
	PushAlertTask(String message, String url) {
		this.message = message;
		this.url = url;
	}
	
	@Override
	public void run() {
		// The dialog is built on the current activity, so one must exist when this runs.
		AlertDialog.Builder builder = new AlertDialog.Builder(VPAppDelegate.getCurrentActivity());
        builder.setTitle(VPAppDelegate.venueStore.getVenueName())
        	.setMessage(message)
        	.setIcon(VenueRegistry.getLauncherIconRes())
        	.setNegativeButton("Dismiss", new DismissListener(this));
        if (url != null) {
        	builder.setPositiveButton("Go", new GoListener(this));
        }
        builder.create().show();
	}

}

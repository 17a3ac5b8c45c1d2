/*
 * Positive-button handler for the push alert; it hands the alert's url to VPAppDelegate.handleUrl.
 * PushAlertTask attaches it only when the url is non-null.
 */
package com.velvatro.android.push_notes;

import android.content.DialogInterface;

import com.velvatro.android.VPAppDelegate;

class GoListener implements DialogInterface.OnClickListener {
	
	final PushAlertTask alert;
	
	GoListener(PushAlertTask alert) {
		this.alert = alert;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		VPAppDelegate.handleUrl(alert.url);
	}

}

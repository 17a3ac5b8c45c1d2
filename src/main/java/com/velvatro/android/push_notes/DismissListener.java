/*
 * Negative-button handler for the push alert dialog; it holds the alert task but takes no action
 * on a click.
 */
package com.velvatro.android.push_notes;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	
	final PushAlertTask alert;

	DismissListener(PushAlertTask alert) {
		this.alert = alert;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
    	// the dialog closes on its own
    }

}

package com.zenberix.scanditsdk.internal;

import android.content.DialogInterface;

/**
 * A listener that dismisses the dialog whose button was clicked.
 * */
class DialogDismissListener implements DialogInterface.OnClickListener {
	
	final CameraErrorHandler owner;
	
	DialogDismissListener(CameraErrorHandler owner) {
		this.owner = owner; 
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button only dismisses the dialog; which is ignored.
        dialog.dismiss();
    }
}

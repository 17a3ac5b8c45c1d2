/*
 * Click handler that closes the scanner screen by finishing the activity it was created with.
 */
package com.velvatro.android.activities;

import android.view.View;

class ScannerCloseClickListener implements View.OnClickListener {
	final VPScannerActivity activity;
	ScannerCloseClickListener (VPScannerActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

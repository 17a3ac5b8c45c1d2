package com.velvatro.android.activities;

import android.view.View;

class ScannerToggleClickListener implements View.OnClickListener {
	final VPScannerActivity activity;
	ScannerToggleClickListener (VPScannerActivity _activity) {
		activity = _activity;
	}

	/**
	 * Flips the resumed flag and turns the torch on or off to match it.
	 */
	@Override
	public void onClick(View v) {
		activity.resumed = !activity.resumed;
		activity.scanner.setTorchEnabled(activity.resumed);
	}
}

package com.velvatro.android.activities;

import android.view.View;

class ScannerToggleClickListener implements View.OnClickListener {
	final VPScannerActivity activity;
	ScannerToggleClickListener (VPScannerActivity _activity) {
		activity = _activity;
	}

	/**
	 * Flips the resumed flag and sets the scanner active or inactive to match it.
	 */
	@Override
	public void onClick(View v) {
		activity.resumed = !activity.resumed;
		activity.scanner.setTorchEnabled(activity.resumed);
	}
}

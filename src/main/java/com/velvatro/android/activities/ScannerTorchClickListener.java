/*
 * Toggles the scanner torch from a click by writing the activity's torchOn field directly, so the
 * flag and the torch stay in step.
 */
package com.velvatro.android.activities;

import android.view.View;

class ScannerTorchClickListener implements View.OnClickListener {
	final VPScannerActivity activity;
	ScannerTorchClickListener (VPScannerActivity _activity) {
		activity = _activity;
	}

	/**
	 * Flips the torchOn flag and turns the torch on or off to match it.
	 */
	@Override
	public void onClick(View v) {
		activity.torchOn = !activity.torchOn;
		activity.scanner.setTorchEnabled(activity.torchOn);
	}
}

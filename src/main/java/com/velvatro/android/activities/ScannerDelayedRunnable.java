/*
 * Runnable that restarts the activity's scanner, then marks scanning as enabled.
 */
package com.velvatro.android.activities;

class ScannerDelayedRunnable implements Runnable {
	final VPScannerActivity activity;
	ScannerDelayedRunnable (VPScannerActivity _activity) {
		activity = _activity;
	}

	@Override
	public void run() {
		activity.scanner.startScanning();
		activity.scanEnabled = true;
	}
};

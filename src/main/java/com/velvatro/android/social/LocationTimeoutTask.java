package com.velvatro.android.social;

import java.util.TimerTask;

class LocationTimeoutTask extends TimerTask {
	final LocationHelper locationHelper;

	LocationTimeoutTask(LocationHelper locationHelper) {
		this.locationHelper = locationHelper;
	}

	/**
	 * Runs on the Timer thread, not the main thread, and reports lastLocation as a success.
	 */
	@Override
	public void run() {
		locationHelper.timer = null;
		locationHelper.notifyResult(true, false, locationHelper.lastLocation);

	}
}

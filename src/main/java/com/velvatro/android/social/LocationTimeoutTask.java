package com.velvatro.android.social;

import java.util.TimerTask;

class LocationTimeoutTask extends TimerTask {
	final LocationHelper locationHelper;

	LocationTimeoutTask(LocationHelper locationHelper) {
		this.locationHelper = locationHelper;
	}

	/**
	 * Runs on the Timer thread, not the main thread, and reports lastLocation as a success, or a
	 * timeout when no fix has arrived. The timer's thread ends after this run.
	 */
	@Override
	public void run() {
		synchronized (locationHelper) {
			locationHelper.timer.cancel();
			locationHelper.timer = null;
			locationHelper.notifyResult(locationHelper.lastLocation != null, locationHelper.lastLocation == null, locationHelper.lastLocation);
		}

	}
}

/*
 * Receiver for one location lookup: success and timeout flags plus coordinates.
 */
package com.velvatro.android.social;

public abstract class LocationCallback {
	public abstract void onLocationResult(boolean success, boolean timeOut,
			double longitude, double latitude);
}

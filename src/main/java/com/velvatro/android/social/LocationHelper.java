package com.velvatro.android.social;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;

/**
 * Shared singleton. Each requestLocation replaces the pending callback, which is answered at most
 * once.
 */
public class LocationHelper implements LocationListener {
	Timer timer=null;
	private static LocationHelper instance = null;

	public static LocationHelper getInstance() {
		if (instance == null)
			instance = new LocationHelper();
		return instance;
	}

	private LocationManager locationManager = null;
	private LocationCallback callback = null;
	Location lastLocation=null;
	public synchronized void requestLocation(final Context context,
			LocationCallback callback) {
		// The LocationManager is taken from the first context passed and reused after that.
		if (locationManager == null)
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		this.callback = callback;
		// With GPS disabled, the callback is answered at once with success false and 0,0
		// coordinates.
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			notifyResult(false, false, null);
		} else {
			Criteria criteria = new Criteria();
			// Best enabled provider for default criteria. Its last known fix seeds lastLocation so
			// the timeout has something to report.
			String provider = locationManager.getBestProvider(criteria, true);
			lastLocation = locationManager
					.getLastKnownLocation(provider);
			locationManager.requestLocationUpdates(0, 0, criteria, this,
					null);
			// After 2 seconds the timeout task reports lastLocation, including any updates
			// received by then. A pending timeout of an earlier request is cancelled.
			if (timer != null)
				timer.cancel();
			timer=new Timer();
			//set the timeout
			timer.schedule(new LocationTimeoutTask(this), 2000);
		}
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		lastLocation=location;
	}

	/**
	 * Coordinates stay 0,0 unless success is true and location is non-null. Clearing callback
	 * makes later calls no-ops. Location updates stop once a result is reported.
	 */
	final synchronized void notifyResult(boolean success, boolean timeOut, Location location){
		Logger.log("TFLocationManager", "Call Location- "
				+ success);
		locationManager.removeUpdates(this);
		if (callback != null) {
			double lng = 0;
			double lat = 0;
			if (success && location != null) {
				lng = location.getLongitude();
				lat = location.getLatitude();
			}
			callback.onLocationResult(success, timeOut, lng, lat);
			callback = null;
		}
	}
	

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}

/*
 * Handles the network result of a venue style fetch. On success the venue is cached under its own
 * id, then delivery is posted to the main thread. On failure the error is only logged, and the
 * listener is never called.
 */
package com.velvatro.android.model;

import com.crashlytics.android.Crashlytics;
import com.velvatro.android.network.ObjectCallback;
import com.velvatro.android.social.MainThread;

final class VenueFetchCallback extends ObjectCallback<Venue> {
	final VenueListener listener;

	VenueFetchCallback(VenueListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(Venue object) {
		// Caching before posting means a fetchVenue call made from the listener finds this venue
		// already in the map.
		VenueRegistry.cacheVenue(object, object.getVenueId());
		MainThread.post(new VenueDeliveryTask(this, object));
	}

	@Override
	public void onFailure() {
		Exception e = new Exception("Fail to get new venuw style");
		Crashlytics.logException(e);
	}
}

/*
 * Delivers a fetched venue to the callback's listener when run, skipping delivery when there is no
 * listener.
 */
package com.velvatro.android.model;

class VenueDeliveryTask implements Runnable {
	final VenueFetchCallback owner;
	final Venue venue;

	VenueDeliveryTask(VenueFetchCallback owner, Venue venue) {
		this.owner = owner;
		this.venue = venue;
	}

	@Override
	public void run() {
		if (this.owner.listener != null) {
			this.owner.listener.onVenueReady(this.venue);
		}
	}

}

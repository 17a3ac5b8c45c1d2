/*
 * Callback that receives a venue from fetchVenue; it gets null when no venue id was given.
 */
package com.velvatro.android.model;

public abstract class VenueListener {
	public abstract void onVenueReady(Venue venue);
}

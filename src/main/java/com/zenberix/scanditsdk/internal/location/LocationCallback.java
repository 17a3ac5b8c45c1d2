package com.zenberix.scanditsdk.internal.location;

import android.location.Location;

/**
 * Callback interface notified by the location provider. 
 */
public interface LocationCallback {
	/**
	 * Called with the newly stored fix each time one is accepted.
	 */
	void onLocationUpdate (Location newLocation);
}

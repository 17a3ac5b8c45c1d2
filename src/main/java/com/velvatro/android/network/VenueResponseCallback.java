/*
 * Adapts a string response callback to an ObjectCallback. Success text goes through JSONObject and
 * the Venue constructor, and the code and message of a network failure are dropped.
 */
package com.velvatro.android.network;

import com.velvatro.android.model.Venue;

import org.json.JSONObject;

/**
 * Parses the response into a Venue for the ObjectCallback. Every failure, parse or network,
 * reaches the caller as a bare onFailure().
 */
class VenueResponseCallback extends ResponseCallback {
    final TFNetwork network;
    final ObjectCallback callback;
    
    VenueResponseCallback(TFNetwork network, ObjectCallback callback) {
        this.network = network;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String response) {

        // An exception thrown inside callback.onSuccess is also caught, so onFailure() then runs
        // as well.
        try {
            // Malformed JSON throws here and ends in onFailure(), with no Venue delivered.
            JSONObject json = new JSONObject(response);
            // Any exception the Venue constructor throws, checked or unchecked, also becomes
            // onFailure().
            final Venue venue = new Venue(json);
            callback.onSuccess(venue);
        } catch (Exception exception) {
            callback.onFailure();
        }
    }
    
    @Override
    public void onFailure(final int errorCode, String message) {
        callback.onFailure();
    }
}

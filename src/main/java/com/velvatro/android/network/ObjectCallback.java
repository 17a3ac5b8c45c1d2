package com.velvatro.android.network;

import com.velvatro.android.model.Venue;

/**
 * Receives a parsed Venue, or a failure with no code or message.
 */
public abstract class ObjectCallback {
    public abstract void onFailure();

    public abstract void onSuccess(Venue venue);
}

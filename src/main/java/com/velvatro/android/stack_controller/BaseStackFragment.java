/*
 * Base for the fragments shown by the stack controller, holding a venue context key plus event and
 * tracking flags that subclasses and callers toggle. getVenue looks the key up in VenueRegistry's
 * cache on every call, so it returns null until setVenueContext is given a non-null key.
 * Subclasses join the event bus by overriding usesEventBus: registration happens in onCreate and
 * removal in onDestroy.
 */
package com.velvatro.android.stack_controller;

import android.app.Fragment;
import android.os.Bundle;

import com.velvatro.android.EventBusHelper;
import com.velvatro.android.model.Venue;
import com.velvatro.android.model.VenueRegistry;

public abstract class BaseStackFragment extends Fragment {
    private String  venueContext   = null;
    private boolean eventsEnabled  = true;
    private boolean trackingEnabled = true;


    /**
     * Must give the same answer every time, because onCreate and onDestroy each call it and a
     * change between them would leave registration unbalanced.
     */
    protected boolean usesEventBus() {
        return false;
    }


    public Venue getVenue() {
        return (venueContext == null)
               ? null
               : VenueRegistry.getVenueCache()
                              .get(venueContext);
    }


    public void setVenueContext(String context) {
        venueContext = context;
    }


    public String getVenueContext() {
        return venueContext;
    }


    public void setEventsEnabled(boolean enabled) {
        eventsEnabled = enabled;
    }


    public boolean isEventsEnabled() {
        return eventsEnabled;
    }


    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }


    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (usesEventBus()) {
            EventBusHelper.register(this);
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, mirroring the registration done after
        // super.onCreate.
        if (usesEventBus()) {
            EventBusHelper.unregister(this);
        }
        super.onDestroy();
    }
}

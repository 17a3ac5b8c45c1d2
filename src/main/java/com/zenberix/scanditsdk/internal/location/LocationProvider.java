package com.zenberix.scanditsdk.internal.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple helper class that tracks the device location using system APIs
 * and forwards fixes to its listeners.
 */
public class LocationProvider implements LocationListener {
    
    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static LocationProvider instance = null;
    
    private LocationManager locationManager;
    private Location       lastLocation;
    
    private long           requestStart = 0;
    private long           lastFix = 0;

    private boolean        active = false;
    private boolean        passive = false;
    
    private final ArrayList<LocationCallback> listeners = new ArrayList<LocationCallback>();
    
    private LocationProvider() {
    }

    /**
     * Returns the singleton instance of the location provider.
     * 
     * @return The singleton location provider.
     */
    public static LocationProvider getInstance() {
        if (instance == null) {
            instance = new LocationProvider();
        }
        return instance;
    }

    /**
     * Tries to find the most accurate last known location, trying to balance between age and accuracy. 
     * The results aren't always ideal, but in most cases they will satisfy the requirements.
     * 
     * @return
     *      The location with the highest chance of being accurate.
     */
    public Location getBestLastLocation(Context context) {
        // The manager is fetched once from the first context passed in and reused afterwards.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        
        // Only enabled providers are checked. If there are none, or none has a last fix, the
        // result is null.
        List<String> providers = locationManager.getProviders(true);
        
        Location candLoc  = null;
        for (String name : providers) {
            Location location = locationManager.getLastKnownLocation(name);
            if (candLoc != null) {
                if (location != null) {
                    float accuracyDelta;
                    // Accuracy is a radius in meters, so a smaller value is better. A positive
                    // delta means the provider's fix is tighter.
                    if (candLoc.hasAccuracy() && location.hasAccuracy()) {
                        accuracyDelta = candLoc.getAccuracy() - location.getAccuracy();
                        // Accuracy differences below 50 are treated as equal
                        if (Math.abs(accuracyDelta) < 50.0f) {
                            accuracyDelta = 0.0f;
                        }
                    } else {
                        accuracyDelta = 0.0f;
                    }
                    final long  timeDelta     = location.getTime() - candLoc.getTime();
                    
                    // A provider's fix replaces the candidate only if it is at least as recent and
                    // not meaningfully less accurate. If either fix has no accuracy, age alone
                    // decides.
                    if (!(timeDelta < 0) && accuracyDelta >= 0.0f) {
                        candLoc = location;
                    }
                } 
            } else {
                candLoc = location;
            }
        }
        
        return candLoc;
    }
    
    public void stopUpdates (boolean clear) {
        // A passive provider never unregisters here.
        if (active && !passive) {
            active = false;
            locationManager.removeUpdates(this);
            
            if (clear) {
                // With clear set to false, the last fix is kept for later reads.
                lastLocation = null;
            }
        }
    }
    
    @Override
    public void onLocationChanged(Location location) {
        final long time = System.currentTimeMillis();
        
        /* Only store and forward the fix while updates are active or passive.
         */
        if (active || passive) {
            lastLocation = location;
            notifyListeners();
        }
        
        /* Disable continuous updates when:
         * 
         * A) We get a fix with satisfactory accuracy
         * B) The request gets older than 30 seconds.
         */
        if ((location.hasAccuracy() && location.getAccuracy() < 50f) || time - requestStart > 30000) {
            lastFix = time;
            requestStart = 0;
            
            stopUpdates(false);
        }
    }

    private void notifyListeners() {
        // Callbacks must not add or remove listeners while this loop runs. The for-each loop would
        // throw a ConcurrentModificationException.
        for (LocationCallback cb : listeners) { 
            cb.onLocationUpdate(lastLocation);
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

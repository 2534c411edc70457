/*
 * Finds a starting location and ranks location providers. The constructor reuses a location cached
 * in a static field shared by all instances. Failing that, it asks LocationManager for the last
 * known fix of the provider that getBestProvider picks, and it refreshes the cache with any
 * non-null result. stopLocation unregisters the callback from that same manager.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateUtils;

import java.util.Random;

public final class LastLocationFinder {
    
    /**
     * Written only when a non-null location was found, so later instances skip the provider query.
     */
    public static Location cachedLocation;
    
    public LocationUpdateListener callback;
    
    public final LocationManager locationManager;
    public final long minUpdateIntervalMs;
    
    public Location lastLocation;
    
    public LastLocationFinder(Context context) {
        Context applicationContext = context.getApplicationContext();
        locationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);
        // Ten minutes, which is 600000 ms.
        minUpdateIntervalMs = DateUtils.MINUTE_IN_MILLIS * 10;
        
        Location locationCopy = cachedLocation;
        if (locationCopy == null) {
            // Any exception from choosing the provider or from the query leaves locationCopy null.
            // lastLocation then becomes null and the cache is left untouched.
            try {
                locationCopy = locationManager.getLastKnownLocation(
                        getBestProvider(false)
                );
            } catch (Exception e) {
                // no last known location available
            }
        }
        lastLocation = locationCopy;
        if (locationCopy != null) {
            cachedLocation = locationCopy;
        }
    }
    
    /**
     * Stops the location updates that this finder's callback receives.
     */
    public final void stopLocation() {
        if (callback != null) {
            locationManager.removeUpdates(callback);
        }
    }

    /**
     * Passing true returns GPS at once. Passing false probes network, then GPS, then passive, and
     * any exception from isProviderEnabled counts as disabled. An enabled GPS or passive provider
     * both resolve to the GPS name through the recursive call. When none is enabled, network is
     * returned, so the result is never null.
     */
    public final String getBestProvider(boolean enabled) {
        if (enabled) {
            return LocationManager.GPS_PROVIDER;
        } else {
            try {
                enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                enabled = false;
            }
            if (enabled) {
                return LocationManager.NETWORK_PROVIDER;
            }
            try {
                enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                enabled = false;
            }
            if (enabled) {
                return getBestProvider(true);
            }
            try {
                enabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
            } catch (Exception e) {
                enabled = false;
            }
            if (enabled) {
                return getBestProvider(true);
            } else {
                return LocationManager.NETWORK_PROVIDER;
            }
        }
    }
    
    static {
        new Random();
        Math.sqrt(2.0);
    }
}

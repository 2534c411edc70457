package com.calledor.satellite.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.R;

import java.util.Date;

import unnamed.CoordinateLogger;
import unnamed.LastLocationFinder;
import unnamed.LocationUpdateListener;
import unnamed.PrefsUtil;

public class LocationUtils extends MainActivity {

    final public static Context appContext = context;

    public static void updateLocation() {
        LastLocationFinder state = locationHelper;
        LocationUpdateListener listener = state.callback;
        LocationManager locationManager = state.locationManager;
        Location location = null;
        // Drop the previous listener before registering a new one
        if (listener != null) {
            // Removing first means this method never leaves two LocationUpdateListeners registered.
            locationManager.removeUpdates(listener);
            state.callback = null;
        }
        Location presetLocation = LastLocationFinder.cachedLocation;
        if (presetLocation != null) {
            location = presetLocation;
        } else {
            try {
                // Any exception, such as SecurityException without location permission, leaves
                // location null.
                location = locationManager.getLastKnownLocation(state.getBestProvider(false));
            } catch (Exception e) {
                // No last known location available; keep null
            }
        }
        state.lastLocation = location;
        state.callback = new LocationUpdateListener(state);
        try {
            // A minimum distance of 0 means updates are throttled by state.minUpdateIntervalMs alone.
            state.locationManager.requestLocationUpdates(state.getBestProvider(false), state.minUpdateIntervalMs, 0.0F, state.callback);
        } catch (SecurityException e) {
            // Without location permission no listener is registered, so none is left to remove.
            state.callback = null;
        }

        Location latitudeSource = locationHelper.lastLocation;
        double altitudeNum = 0.0;
        double latitude;
        // With no current location, latitude, longitude and altitude fall back to 0.0, and nothing
        // is logged or saved, so the stored position stays.
        if (latitudeSource == null) {
            latitude = 0.0;
        } else {
            latitude = latitudeSource.getLatitude();
        }
        Location longitudeSource = locationHelper.lastLocation;
        double longitude;
        if (longitudeSource == null) {
            longitude = 0.0;
        } else {
            longitude = longitudeSource.getLongitude();
        }
        Location altitudeSource = locationHelper.lastLocation;
        if (altitudeSource != null) {
            altitudeNum = altitudeSource.getAltitude();
        }
        Date date = now;
        // Record coordinates at most once every five minutes
        if (latitudeSource != null && (date.getTime() - lastTleSyncTime) > 300000L) {
        	CoordinateLogger.record("GCJ-02," + latitude + "," + longitude);
            lastTleSyncTime = date.getTime();
        }
        if (initialized && latitudeSource != null) {
            PrefsUtil.putString(appContext, "userLatitude", String.valueOf(roundTo(latitude, 6)));
            PrefsUtil.putString(appContext, "userLongitude", String.valueOf(roundTo(longitude, 6)));
            PrefsUtil.putString(appContext, "userAltitude", String.valueOf(roundTo(altitudeNum, 6)));
            // This timestamp uses new Date(), so it can differ from now.
            PrefsUtil.putString(appContext, "locationLastUpdateTime", appContext.getString(R.string.setup_last_updated) + formatDate(new Date()));
        }
        scheduleRefresh();
    }
}

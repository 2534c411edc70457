package com.calledor.satellite.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.R;

import java.util.Date;

import unnamed.CoordinateLogger;
import unnamed.GpsListener;
import unnamed.LocationState;
import unnamed.PrefsUtil;

public class LocationUtils extends MainActivity {

    final public static Context appContext = context;

    public static void updateLocation() {
        LocationState state = locationState;
        GpsListener listener = state.listener;
        LocationManager locationManager = state.locationManager;
        Location location = null;
        // Drop the previous listener before registering a new one
        if (listener != null) {
            // Removing first means this method never leaves two GpsListeners registered.
            locationManager.removeUpdates(listener);
            state.listener = null;
        }
        Location presetLocation = LocationState.presetLocation;
        if (presetLocation != null) {
            location = presetLocation;
        } else {
            try {
                // Any exception, such as SecurityException without location permission, leaves
                // location null.
                location = locationManager.getLastKnownLocation(state.getProvider(false));
            } catch (Exception e) {
                // No last known location available; keep null
            }
        }
        state.currentLocation = location;
        state.listener = new GpsListener(state);
        // A minimum distance of 0 means updates are throttled by state.minTimeMs alone.
        state.locationManager.requestLocationUpdates(state.getProvider(false), state.minTimeMs, 0.0F, state.listener);

        Location latitudeSource = locationState.currentLocation;
        double altitudeNum = 0.0;
        double latitude;
        // With no current location, latitude, longitude and altitude fall back to 0.0, and those
        // zeros are logged and saved as real values.
        if (latitudeSource == null) {
            latitude = 0.0;
        } else {
            latitude = latitudeSource.getLatitude();
        }
        Location longitudeSource = locationState.currentLocation;
        double longitude;
        if (longitudeSource == null) {
            longitude = 0.0;
        } else {
            longitude = longitudeSource.getLongitude();
        }
        Location altitudeSource = locationState.currentLocation;
        if (altitudeSource != null) {
            altitudeNum = altitudeSource.getAltitude();
        }
        Date date = currentDate;
        // Record coordinates at most once every five minutes
        if ((date.getTime() - lastCoordinateLogTime) > 300000L) {
        	CoordinateLogger.record("GCJ-02," + latitude + "," + longitude);
            lastCoordinateLogTime = date.getTime();
        }
        if (locationSavingEnabled) {
            PrefsUtil.putString(appContext, "userLatitude", String.valueOf(round(6, latitude)));
            PrefsUtil.putString(appContext, "userLongitude", String.valueOf(round(6, longitude)));
            PrefsUtil.putString(appContext, "userAltitude", String.valueOf(round(6, altitudeNum)));
            // This timestamp uses new Date(), so it can differ from currentDate.
            PrefsUtil.putString(appContext, "locationLastUpdateTime", appContext.getString(R.string.setup_last_updated) + formatDate(new Date()));
        }
        updateDisplay();
    }
}

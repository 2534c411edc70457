/*
 * Copies every location fix into two places: this finder's lastLocation and the static
 * LastLocationFinder.cachedLocation shared by all finders.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;

/**
 * Registered by SatelliteUtils.updateLocation as LastLocationFinder.callback. Each new fix
 * becomes the finder's lastLocation and the shared cachedLocation, which the next update reads.
 */
public final class LocationUpdateListener implements LocationListener {
    public final LastLocationFinder finder;

    public LocationUpdateListener(LastLocationFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Each fix replaces the previous one outright; no accuracy or age comparison is made.
        finder.lastLocation = location;
        LastLocationFinder.cachedLocation = location;
    }
}

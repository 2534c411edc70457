/*
 * Reads and writes radio state kept in static fields of MainActivity, so every instance sees the
 * same values. setOffsetHz changes only the in-memory offset. applyOffset then stores that offset
 * with the tracked satellite's favourite entry and writes all favourites to file, so persisting an
 * offset takes both calls in that order.
 */
package unnamed;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.utils.Favorites;

/**
 * The radio as the frequency dial sees it: the link it is on, its model and the tuning offset.
 * The offset is the one the tracking page adds to the transponder's downlink (and takes off the
 * uplink of an inverting transponder), so the shown and sent frequencies follow it.
 */
public final class RadioController {

    // Link id of the connected radio: 1 for the first radio, 0 while none is connected.
    public long getConnectionId() {
        // Only slot 1 of radioActive is looked at.
        return MainActivity.radioActive[1] ? 1 : 0;
    }

    public String getModel() {
        return MainActivity.radioType;
    }

    public void setOffsetHz(int offsetHz) {
        MainActivity.adjustFrequency = offsetHz;
    }

    // The tuned downlink in Hz, before Doppler.
    public long getFrequency() {
        return MainActivity.downFrequency;
    }

    /**
     * Keeps the offset with the tracked satellite's transponder, so it is the one taken again when
     * the satellite is picked later.
     */
    public static void applyOffset() {
        // Uses currentTle's catalogue number, so a satellite must be tracked when this runs.
        Favorites.getFavorites(MainActivity.currentTle.getCatnum()).setAdjust_freq(MainActivity.adjustFrequency);
        Favorites.saveAllFavoritesToFile();
    }
}

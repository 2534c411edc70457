/*
 * Static reset steps. Each one writes MainActivity's shared static fields or the app's private
 * files.
 */
package unnamed;

import com.calledor.satellite.MainActivity;

/**
 * The satellite side of "restore defaults" (message 200), around the reload of the favourites and
 * the ISS becoming the current satellite.
 */
public final class StateManager {

    /**
     * Drops the chosen satellite's session values: the shown transponder page's satellite, the
     * tuning offset and RIT, and the tracking's cached predictor and satellite.
     */
    public static void clearState() {
        MainActivity.selectedSatellite = null;
        // Both frequency offsets return to zero.
        MainActivity.adjustFrequency = 0;
        MainActivity.ritFrequency = 0;
        MainActivity.currentPassPredictor = null;
        MainActivity.currentSatellite = null;
    }

    /**
     * Deletes the downloaded catalogue and the saved choice, and reads the catalogue from the
     * assets again.
     */
    public static void clearCaches() {
        // deleteFile returns false when the file is absent, so a reset with no downloaded files
        // still goes on to the reload.
        MainActivity.appContext.deleteFile("all_tle.bin");
        MainActivity.appContext.deleteFile("selected_tle.bin");
        TleIo.loadTleCache();
    }

    /**
     * Takes the current satellite set by the reset from the catalogue and saves it as the choice.
     */
    public static void restoreDefaults() {
        TleIo.useTles();
    }
}

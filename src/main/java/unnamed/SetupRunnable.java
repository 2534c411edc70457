/*
 * Copies the stored latitude, longitude and altitude strings back into the settings page's three
 * text fields. It is meant to be posted to the UI thread.
 */
package unnamed;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;

/**
 * Runs on the UI thread for the settings page. mode 3: the position in use changed, so the
 * latitude, longitude and altitude fields show the stored values.
 */
public final class SetupRunnable implements Runnable {
    public final Setup setup;
    public final int mode;

    public SetupRunnable(Setup setup, int mode) {
        this.setup = setup;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // case 3 and default share one body, so every mode refreshes the fields, not only 3.
        switch (mode) {
            case 3:
            default:
                // A field that does not exist yet is skipped. The stored string is passed to
                // setText exactly as PrefsUtil returns it.
                if (setup.userLatitudePreference != null) {
                    setup.userLatitudePreference.setText(PrefsUtil.getString(MainActivity.appContext, "userLatitude", null));
                }
                if (setup.userLongitudePreference != null) {
                    setup.userLongitudePreference.setText(PrefsUtil.getString(MainActivity.appContext, "userLongitude", null));
                }
                if (setup.userAltitudePreference != null) {
                    setup.userAltitudePreference.setText(PrefsUtil.getString(MainActivity.appContext, "userAltitude", null));
                }
                break;
        }
    }
}

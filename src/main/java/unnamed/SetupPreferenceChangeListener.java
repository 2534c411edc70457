/*
 * Accepts or vetoes a switch change on the settings page according to mode. It asks for missing
 * permissions and refuses until they are granted, or it shows and hides the radio 2 category.
 * Returning false keeps the old value both stored and shown.
 */
package unnamed;

import android.os.Build;

import androidx.preference.Preference;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;

/**
 * Asked before a settings switch stores its new value; true lets it be stored. mode 0 is the
 * automatic location switch, 1 the automatic recording switch and 2 the dual radio switch.
 */
public final class SetupPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final Setup setup;
    public final int mode;

    public SetupPreferenceChangeListener(Setup setup, int mode) {
        this.setup = setup;
        this.mode = mode;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Every switch this listener is attached to must deliver a Boolean; any other value type
        // throws ClassCastException here.
        boolean on = (Boolean) newValue;
        // Mode 1 has no case, so its change is accepted unchanged through default.
        switch (mode) {
            case 0:
                // Turning it on needs the location permissions, and from API 29 background
                // location; a missing one is asked for and the switch stays off. The background
                // grant turns it on (PermissionCallback mode 0).
                if (on) {
                    if (!PermissionUtils.hasPermissions(MainActivity.appContext, PermissionUtils.LOCATION_PERMISSIONS)) {
                        setup.requestLocationPermission();
                        return false;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !PermissionUtils.hasPermissions(MainActivity.appContext, PermissionUtils.BACKGROUND_LOCATION_PERMISSIONS)) {
                        setup.requestBackgroundLocationPermission();
                        return false;
                    }
                    // Reached only when every needed permission is held, so the location is
                    // refreshed before the switch turns on.
                    SatelliteUtils.updateLocationOnMainThread();
                }
                // Turning the switch off is always accepted, with no further action.
                return true;
            case 2:
                // The radio 2 category is only shown in dual radio operation mode
                MainActivity.secondRadioOn = on;
                // When either one is null, only the flag changes.
                if (setup.preferenceScreen != null && setup.radio2Category != null) {
                    if (on) {
                        setup.preferenceScreen.addPreference(setup.radio2Category);
                    } else {
                        setup.preferenceScreen.removePreference(setup.radio2Category);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}

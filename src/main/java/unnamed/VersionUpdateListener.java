/*
 * Each click builds a new AutoUpdate on the app-wide context, so no updater state carries over
 * between clicks. The static newVersion flag is read at click time, so whichever code last set it
 * decides the branch.
 */
package unnamed;

import androidx.preference.Preference;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;
import com.calledor.satellite.utils.AutoUpdate;

/**
 * Click on the version entry: once a newer version has been announced (MainActivity.newVersion)
 * it is downloaded, otherwise the server is asked for one. AutoUpdate shows the outcome in the
 * entry's summary.
 */
public final class VersionUpdateListener implements Preference.OnPreferenceClickListener {
    public final Setup setup;

    public VersionUpdateListener(Setup setup) {
        this.setup = setup;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AutoUpdate autoUpdate = new AutoUpdate(MainActivity.appContext);
        if (MainActivity.newVersion) {
            autoUpdate.DownloadApk();
        } else {
            autoUpdate.CheckUpdate();
        }
        // Returning true tells the preference framework the click has been handled.
        return true;
    }
}

/*
 * One instance is both the click handler and the task it schedules, so it carries setup, entry,
 * key and code from the UI thread to the IO thread.
 */
package unnamed;

import androidx.preference.Preference;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;
import com.calledor.satellite.utils.ThreadPool;

/**
 * Click on one of the three element updates (code 5 favourites, 6 amateur, 7 weather): the entry
 * is disabled while the download runs on an IO thread from the URL stored under urlKey.
 * Success sends code to the page's handler (SetupMessageHandler: time and count); a failure only
 * enables the entry again.
 */
public final class TleUpdateClickListener implements Preference.OnPreferenceClickListener, Runnable {
    public final Setup setup;
    public final Preference preference;
    public final String urlKey;
    public final int code;

    public TleUpdateClickListener(Setup setup, Preference preference, String urlKey, int code) {
        this.setup = setup;
        this.preference = preference;
        this.urlKey = urlKey;
        this.code = code;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref) {
        // Disabled first, so repeated taps cannot start a second download before a result comes
        // back.
        preference.setEnabled(false);
        ThreadPool.executeIO(this);
        // Returning true reports that the click was handled.
        return true;
    }

    @Override
    public final void run() {
        // Runs on the IO thread; code tells downloadTles which list to fetch.
        if (TleIo.downloadTles(code, PrefsUtil.getString(MainActivity.appContext, urlKey, null))) {
            // Stamped before the message is sent, so the handler reads the new time.
            MainActivity.lastTimeMillis = System.currentTimeMillis();
            setup.uiHandler.sendEmptyMessage(code);
        } else {
            // A posted lambda, because the preference is only touched on the UI thread.
            setup.uiHandler.post(() -> preference.setEnabled(true));
        }
    }
}

/*
 * Refreshes one of four setup preferences when a message with what 5, 6, 7 or 8 arrives:
 * favorites, amateur, weather or transponder. For the matching preference it re-enables the entry,
 * sets a summary of the setup_last_updated text plus the current date, saves that text in Prefs,
 * and puts a count in the title. The amateur and transponder cases also store
 * MainActivity.lastTimeMillis. Counts are read from Prefs and MainActivity.satList at handling
 * time.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import androidx.preference.Preference;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;

import java.util.Date;

public final class SetupMessageHandler implements Handler.Callback {
    public final Setup setup;

    public SetupMessageHandler(Setup setup) {
        this.setup = setup;
    }

    @Override
    public final boolean handleMessage(Message message) {
        Setup setup = this.setup;
        // Returning true marks the message as consumed. When setup.isAdded() is false or
        // setup.getContext() is null, nothing is updated or persisted.
        if (!setup.isAdded() || setup.getContext() == null) {
            return true;
        }
        int amateurCount = Prefs.getInt(0, MainActivity.appContext, "amateurTleCount");
        int weatherCount = Prefs.getInt(0, MainActivity.appContext, "weatherTleCount");
        // Favorites are what remains of satList after the amateur and weather counts. For example,
        // 120 satellites with 80 amateur and 30 weather gives 10. Stored counts larger than the
        // list make this negative.
        int size = MainActivity.satList.size() - amateurCount;
        int favoritesCount = size - weatherCount;
        // Any other what value, and any case whose preference is still null, returns false. The
        // message is then not consumed, so the Handler's own handleMessage still runs.
        switch (message.what) {
            case 5:
                Preference favoritesPref = setup.updateFavoritesPreference;
                if (favoritesPref != null) {
                    favoritesPref.setEnabled(true);
                    // The summary and the saved text are built the same way, but each calls
                    // formatDate on its own new Date.
                    setup.updateFavoritesPreference.setSummary(setup.getString(StringResourceIds.setup_last_updated) + MainActivity.formatDate(new Date()));
                    Prefs.putString(MainActivity.appContext, "favoritesLastUpdateTime", setup.getString(StringResourceIds.setup_last_updated) + MainActivity.formatDate(new Date()));
                    setup.updateFavoritesPreference.setTitle(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateFavorites) + "(" + favoritesCount + ")");
                    return false;
                }
                return false;
            case 6:
                Preference amateurPref = setup.updateAmateurPreference;
                if (amateurPref != null) {
                    amateurPref.setEnabled(true);
                    setup.updateAmateurPreference.setSummary(setup.getString(StringResourceIds.setup_last_updated) + MainActivity.formatDate(new Date()));
                    // Only the amateur and transponder cases record lastTimeMillis, under
                    // lastTleUpdate and lastTpUpdate respectively.
                    Prefs.putLong(MainActivity.appContext, "lastTleUpdate", MainActivity.lastTimeMillis);
                    Prefs.putString(MainActivity.appContext, "amateurLastUpdateTime", setup.getString(StringResourceIds.setup_last_updated) + MainActivity.formatDate(new Date()));
                    setup.updateAmateurPreference.setTitle(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateAmateur) + "(" + amateurCount + ")");
                    return false;
                }
                return false;
            case 7:
                Preference weatherPref = setup.updateWeatherPreference;
                if (weatherPref != null) {
                    weatherPref.setEnabled(true);
                    setup.updateWeatherPreference.setSummary(setup.getString(StringResourceIds.setup_last_updated) + MainActivity.formatDate(new Date()));
                    Prefs.putString(MainActivity.appContext, "weatherLastUpdateTime", setup.getString(StringResourceIds.setup_last_updated) + MainActivity.formatDate(new Date()));
                    // The weather title uses weatherCount straight from Prefs, not the derived
                    // favorites figure.
                    setup.updateWeatherPreference.setTitle(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateWeather) + "(" + weatherCount + ")");
                    return false;
                }
                return false;
            case 8:
                Preference transponderPref = setup.updateTransponderPreference;
                if (transponderPref != null) {
                    transponderPref.setEnabled(true);
                    setup.updateTransponderPreference.setSummary(setup.getString(StringResourceIds.setup_last_updated) + MainActivity.formatDate(new Date()));
                    Prefs.putLong(MainActivity.appContext, "lastTpUpdate", MainActivity.lastTimeMillis);
                    Prefs.putString(MainActivity.appContext, "transponderLastUpdateTime", setup.getString(StringResourceIds.setup_last_updated) + MainActivity.formatDate(new Date()));
                    // The transponder count is not derived from satList; it is read from tpCount
                    // at this point.
                    int transponderCount = Prefs.getInt(0, MainActivity.appContext, "tpCount");
                    setup.updateTransponderPreference.setTitle(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateTransmitter) + "(" + transponderCount + ")");
                    return false;
                }
                return false;
            default:
                return false;
        }
    }
}

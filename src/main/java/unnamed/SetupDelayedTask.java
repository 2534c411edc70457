/*
 * Runs one follow-up for the settings page, chosen by mode. The UI cases enable an entry again,
 * refresh its summary and then work out which rows can be edited. The download case fetches a JSON
 * transmitter list over HTTP, groups it by catalogue number, writes one text file per satellite
 * and reports to the page's UI handler. Setup's static preferences may be null, so each one is
 * checked before use.
 */
package unnamed;

import android.util.SparseArray;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Follow-up work of the settings' connect and update entries. mode 0 and 1 end the connect click of
 * radio 2 and radio 1, 2 the sensor click, after a delay on the UI thread; 4 downloads the
 * transponders on an IO thread.
 */
public final class SetupDelayedTask implements Runnable {
    public final Setup setup;
    public final int mode;

    public SetupDelayedTask(Setup setup, int mode) {
        this.setup = setup;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Modes other than 0, 1, 2 and 4 do nothing.
        switch (mode) {
            case 0:
                // The connect entry can be clicked again and shows the state reached; the rows
                // can be edited while the radio is not connected
                if (Setup.connectRadio2Preference != null) {
                    Setup.connectRadio2Preference.setEnabled(true);
                }
                Setup.updateRadio2ConnectionSummary();
                Setup.updateRadio2Enabled();
                break;
            case 1:
                // Mirrors mode 0 for radio 1.
                if (Setup.connectRadioPreference != null) {
                    Setup.connectRadioPreference.setEnabled(true);
                }
                Setup.updateRadio1ConnectionSummary();
                Setup.updateRadio1Enabled();
                break;
            case 2:
                // The sensor entry can be clicked again, unless a connected rotor holds it
                if (Setup.attitudeSensorStatusPreference != null) {
                    Setup.attitudeSensorStatusPreference.setEnabled(!MainActivity.rotorEnabled);
                }
                // Unlike the static updates around it, this is an instance method, so this mode
                // needs the Setup the task was built with.
                setup.updateAttitudeStatusSummary();
                Setup.updateRotorInterfaceState();
                break;
            case 4:
                // Message 8 shows the time and count; a failed download only enables the entry again
                if (downloadTransponders(PrefsUtil.getString(MainActivity.appContext, "transponderUrl", null))) {
                    // This runs on the IO thread, so UI work goes through uiHandler: a message on
                    // success, a posted re-enable on failure.
                    setup.uiHandler.sendEmptyMessage(8);
                } else {
                    setup.uiHandler.post(() -> setup.updateTransponderPreference.setEnabled(true));
                }
                break;
        }
    }

    /**
     * The transmitters list is a JSON array of objects with norad_cat_id, description, downlink_low,
     * uplink_low (Hz) and mode. Each satellite's transmitters go one a line into
     * <filesDir>/<catnum>.trsp, which the transponder page shows; their number is stored as tpCount.
     */
    public static boolean downloadTransponders(String urlString) {
        HttpURLConnection connection = null;
        try {
            // openConnection does not connect yet. The properties below must be set before
            // getResponseCode, which sends the request.
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestProperty(MainActivity.userAgentHeader, MainActivity.userAgent);
            // Allows 15 s to connect and 20 s per read. A timeout surfaces as an IOException, and
            // the method returns false.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            // Any status other than 200 counts as failure and nothing is written. The finally
            // block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // The whole body is buffered in memory, because JSONArray parses from the complete
            // text.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            // Malformed JSON, or a top level that is not an array, throws JSONException before any
            // file is written.
            JSONArray transmitters = new JSONArray(new String(body.toByteArray(), StandardCharsets.UTF_8));
            // Groups lines by catalogue number, so each satellite's file is written once, with
            // lines in the order its transmitters appear.
            SparseArray<StringBuilder> lines = new SparseArray<>();
            for (int i = 0; i < transmitters.length(); i++) {
                JSONObject tx = transmitters.getJSONObject(i);
                // optInt gives 0 when norad_cat_id is missing or not numeric, so all such entries
                // collect under 0 and land in 0.trsp.
                int catnum = tx.optInt("norad_cat_id");
                StringBuilder text = lines.get(catnum);
                if (text == null) {
                    text = new StringBuilder();
                    lines.put(catnum, text);
                }
                // Each line is the description, "  DL " and the downlink in MHz, "  UL " and the
                // uplink, two spaces and the mode. A missing description or mode gives an empty
                // string.
                text.append(tx.optString("description")).append("  DL ").append(mhz(tx, "downlink_low"))
                        .append("  UL ").append(mhz(tx, "uplink_low")).append("  ").append(tx.optString("mode")).append("\n");
            }
            for (int i = 0; i < lines.size(); i++) {
                // Each file is overwritten whole, and files of satellites no longer in the list
                // are left as they were. A write failure midway returns false after some files
                // were already replaced.
                File file = new File(MainActivity.filesDir, lines.keyAt(i) + ".trsp");
                try (FileWriter writer = new FileWriter(file)) {
                    writer.write(lines.valueAt(i).toString());
                }
            }
            // tpCount counts transmitters, not satellites or files. It and the timestamp are
            // stored only after every file was written.
            PrefsUtil.putInt(transmitters.length(), MainActivity.appContext, "tpCount");
            MainActivity.lastTimeMillis = System.currentTimeMillis();
            return true;
        } catch (IOException | JSONException e) {
            return false;
        } finally {
            // Runs on every path, including the early return on a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // A frequency in MHz, or "-" when the transmitter has none
    private static String mhz(JSONObject tx, String key) {
        // isNull is true for a missing key or a JSON null, so optLong is reached only when a value
        // exists. Example: 435000000 Hz divided by 1e6 gives 435.0 before fillIn6Zero formats it.
        return tx.isNull(key) ? "-" : MainActivity.fillIn6Zero(tx.optLong(key) / 1e6);
    }
}

/*
 * Forwards one line of position text unchanged to the server log through Logger.
 */
package unnamed;

import com.calledor.satellite.utils.Logger;

/**
 * The position log: a line such as "GCJ-02,lat,lon" goes to the log server with the station id.
 */
public final class CoordinateLogger {

    public static void record(String text) {
        Logger.sendLogToServer(text);
    }
}

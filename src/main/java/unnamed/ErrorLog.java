/*
 * Logs a throwable at error level, with its stack trace, under the ErrorLog tag.
 */
package unnamed;

import android.util.Log;

/**
 * Records an error that was caught and handled, so it shows in the log.
 */
public final class ErrorLog {

    public static void record(Throwable throwable) {
        Log.e("ErrorLog", String.valueOf(throwable), throwable);
    }
}

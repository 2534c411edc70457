/*
 * Writes one warning line to the Android log under the Diagnostics tag.
 */
package unnamed;

import android.util.Log;

/**
 * Warnings of states that should not happen.
 */
public final class Diagnostics {
    public static void warning(String message) {
        Log.w("Diagnostics", message);
    }
}

/*
 * Reports whether Android system tracing is currently enabled via android.os.Trace.
 */
package unnamed;

import android.os.Trace;

public abstract class TraceSupport {

    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}

/*
 * Forwards the intent unchanged to Context.startForegroundService. The started service then has to
 * call startForeground itself within the platform's time limit.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service as a foreground service (API 26 and later).
 */
public final class ServiceStarter {
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}

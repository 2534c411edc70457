/*
 * Passes STOP_FOREGROUND_REMOVE, the flag form from API 24, so the notification is removed
 * together with the foreground status.
 */
package unnamed;

import android.app.Service;

/**
 * Takes a service out of the foreground and removes its notification.
 */
public final class StopForegroundCompat {

    public static void stopForegroundRemove(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}

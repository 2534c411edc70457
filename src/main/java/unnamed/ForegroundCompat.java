/*
 * Each method puts the given service in the foreground with a fixed notification id and a declared
 * service type, through the three-argument startForeground that exists from API 29.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Puts a service in the foreground with the type its manifest entry declares: DataSyncService
 * (id 1001) as data sync, RecordService (id 1002) as microphone.
 */
public final class ForegroundCompat {

    public static void startForegroundApi34(Service service, Notification notification) {
        // Calling again with the same id replaces the notification already shown.
        service.startForeground(1001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    public static void startForegroundApi31(Service service, Notification notification) {
        service.startForeground(1001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    public static void startForegroundApi30(Service service, Notification notification) {
        // The microphone type goes with id 1002, the other two methods use data sync with id 1001.
        service.startForeground(1002, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }
}

/*
 * Makes the two service notification channels with one shared importance. prepareChannels must run
 * before the create methods, because importance starts at 0 and is read when a channel is made.
 * configureChannel and disableBadge then adjust a channel after it has been made.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The services' notification channels: "datasync_service_channel" for DataSyncService and
 * "record_service_channel" for RecordService, the ids their NotificationBuilders post on.
 */
public final class NotificationChannels {
    public static final String DATASYNC_CHANNEL_ID = "datasync_service_channel";
    public static final String RECORD_CHANNEL_ID = "record_service_channel";
    /**
     * Static and shared by both channels; it stays 0 until prepareChannels runs.
     */
    public static int importance;

    /**
     * Default importance, as the older ForegroundService's channel.
     */
    public static void prepareChannels() {
        importance = NotificationManager.IMPORTANCE_DEFAULT;
    }

    // DataSyncService's channel
    public static NotificationChannel createDataSyncChannel(String name) {
        return new NotificationChannel(DATASYNC_CHANNEL_ID, name, importance);
    }

    // RecordService's channel
    public static NotificationChannel createRecordChannel(String name) {
        return new NotificationChannel(RECORD_CHANNEL_ID, name, importance);
    }

    public static void configureChannel(NotificationChannel channel) {
        // A null sound and disabled vibration make the channel's notifications silent. On Android
        // these settings count only if they are applied before the channel is created with the
        // system.
        channel.setSound(null, null);
        channel.enableVibration(false);
    }

    /**
     * No launcher badge for the ongoing recording notification.
     */
    public static void disableBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}

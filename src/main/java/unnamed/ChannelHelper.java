/*
 * Builds the download channel in steps: initialize sets the static importance, createChannel
 * builds the channel with it, and configureChannel silences it. initialize must run before
 * createChannel, or importance is still 0, which is IMPORTANCE_NONE.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The notification channel the model download's progress and result are posted on,
 * "vosk_model_download_channel".
 */
public final class ChannelHelper {
    public static final String CHANNEL_ID = "vosk_model_download_channel";
    public static int importance;

    /**
     * The channel when it has been created before, else null.
     */
    public static NotificationChannel findChannel(NotificationManager manager) {
        return manager.getNotificationChannel(CHANNEL_ID);
    }

    /**
     * Progress is shown quietly: low importance, no sound.
     */
    public static void initialize() {
        importance = NotificationManager.IMPORTANCE_LOW;
    }

    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel(CHANNEL_ID, name, importance);
    }

    public static void configureChannel(NotificationChannel channel) {
        // A null sound URI and null attributes give a channel that plays no sound.
        channel.setSound(null, null);
        channel.enableVibration(false);
    }
}

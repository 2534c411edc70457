/*
 * Collects notification settings in public fields and turns them into one Notification.Builder
 * chain in build. Flags gathered by addFlag and setFlag drive the ongoing, alert-once and
 * auto-cancel settings, and they are also ORed into the built notification. The small icon comes
 * from notification.icon, which callers set before build.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Builds the services' and the model download's notifications on a channel. The callers set the
 * fields; notification carries the small icon and the flags until build() makes the real one.
 */
public final class NotificationBuilder {
    // Longer texts are cut to this many characters
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    /**
     * Defaults to true, so the time stamp shows unless a caller turns it off.
     */
    public boolean showWhen = true;
    public int progressMax;
    public int progress;
    public boolean progressIndeterminate;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // The time is fixed here, at construction rather than at build, so a builder kept for
        // updates keeps showing its first time.
        this.notification.when = System.currentTimeMillis();
    }

    /**
     * Example: a 6000-character text keeps its first 5120 characters; null and shorter texts come
     * back as they are.
     */
    public static CharSequence limitLength(CharSequence text) {
        if (text == null) return null;
        if (text.length() > MAX_CHARSEQUENCE_LENGTH) {
            text = text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    /**
     * Turns on a Notification.FLAG_* bit, e.g. FLAG_ONGOING_EVENT (2).
     */
    public void addFlag(int flag) {
        // Flags only accumulate; nothing here clears a flag once it is set.
        notification.flags |= flag;
    }

    public void setFlag(int flag) {
        // Same effect as addFlag: the bit is ORed in, not replaced.
        addFlag(flag);
    }

    public Notification build() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setWhen(notification.when)
                .setShowWhen(showWhen)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The progress bar is added only with a nonzero max or in indeterminate mode, so the
        // defaults 0, 0 and false leave it out. Example: progressMax 100 with progress 40 gives a
        // bar at 40 percent.
        if (progressMax != 0 || progressIndeterminate) {
            builder.setProgress(progressMax, progress, progressIndeterminate);
        }
        Notification built = builder.build();
        // ORing the flags again keeps any bit that the builder's setters do not map, beyond the
        // three passed above.
        built.flags |= notification.flags;
        return built;
    }
}

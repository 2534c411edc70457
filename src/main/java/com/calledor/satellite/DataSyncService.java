/*
 * Shows live satellite values in an ongoing foreground notification and runs periodic background
 * tasks while the service lives. onCreate builds the notification from MainActivity's static
 * elevation, Doppler-shifted frequencies and current TLE name. It then enters the foreground state
 * and takes a timed partial wake lock and a Wi-Fi lock. onStartCommand schedules, once per
 * instance, a one-second task that receives this service and a 30-second task on the shared
 * TaskExecutor scheduler. updateNotification rewrites the notification at most once a second, and
 * onDestroy cancels both tasks and releases the locks.
 */
package com.calledor.satellite;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.GattCharacteristicTask;
import unnamed.SwitchTaskRunnable;
import unnamed.NotificationChannels;
import unnamed.NotificationBuilder;
import unnamed.ForegroundCompat;
import unnamed.TaskExecutor;
import unnamed.DrawableResources;
import unnamed.StringResourceIds;

public class DataSyncService extends Service {

    private static final String TAG = "DataSyncService";

    /**
     * Handle of the one-second repeating task, kept so onDestroy can cancel it and onStartCommand
     * can see through isDone whether one is still live.
     */
    public ScheduledFuture dataTask;
    /**
     * Handle of the 30-second repeating task, cancelled and cleared in onDestroy.
     */
    public ScheduledFuture heartbeatTask;

    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    /**
     * Set false only in onDestroy; onStartCommand schedules the data task only while it is true.
     */
    public boolean active = true;
    /**
     * Per-instance guard so repeated start commands schedule the tasks once; a service the system
     * recreates starts with false again and reschedules them.
     */
    public boolean started = false;
    /**
     * Delay between the end of one data-task run and the start of the next, in the seconds unit
     * passed at scheduling.
     */
    public final long intervalSeconds = 1;

    public static final int DEFAULT_FLAG = 0;
    public NotificationManager manager;
    public NotificationBuilder builder;
    /**
     * Wall-clock time of the last real update; the starting 0 lets the first call through, since
     * any current time minus 0 exceeds 1000 ms.
     */
    public long lastNotifyTime = 0;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only through start commands.
        return null;
    }

    public final void updateNotification() {
        try {
            // Both are set in onCreate, so a call before then does nothing.
            if (builder == null || manager == null) return;

            // Worked example: calls at 10,000, 10,400 and 11,000 ms update, return early (400 <
            // 1000) and update again.
            long currentTime = System.currentTimeMillis();

            // 每1s才真正更新
            if (currentTime - lastNotifyTime < 1000) {
                return;
            }
            // Stamped before the notification is built, so a failed build below still blocks
            // further attempts for the next second.
            lastNotifyTime = currentTime;

            double el = MainActivity.satElevation;
            // Dividing by 1,000,000 turns the value into the MHz shown, e.g. 437,800,000 gives
            // 437.800000 with the format's six decimals.
            double rxMhz = MainActivity.downFrequencyDoppler / 1000000.0;
            double txMhz = MainActivity.upFrequencyDoppler / 1000000.0;
            // Locale.US keeps a dot as the decimal separator whatever the device locale.
            String baseText = String.format(Locale.US, "EL%.1f° RX%.6fMHz TX%.6fMHz", el, rxMhz, txMhz);

            // currentTle must be set. A null here throws, and the catch below only logs it.
            String name = MainActivity.currentTle.getName();
            // A missing or empty satellite name falls back to the app's full name, so the title is
            // never blank.
            if (name == null || name.isEmpty()) {
                name = getString(StringResourceIds.app_full_name);
            }
            builder.contentTitle = NotificationBuilder.limitLength(name);
            builder.contentText = NotificationBuilder.limitLength(baseText);

            Notification notification = builder.build();
            // Id 1001 is the one passed to startForeground, so this replaces the foreground
            // notification in place rather than adding a second one.
            manager.notify(1001, notification);
        } catch (Exception e) {
            Log.e(TAG, "updateNotification error", e);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // 1) 创建通知渠道并构造通知
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older releases skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.prepareChannels();
            NotificationChannel channel = NotificationChannels.createDataSyncChannel(
                    getString(StringResourceIds.notification_channel_name_system)
            );
            channel.setDescription(getString(StringResourceIds.notification_ad));

            if (manager != null) manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing MainActivity forward instead of
        // stacking a new one when the notification is tapped.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_IMMUTABLE exists only from API 23, so older releases pass FLAG_UPDATE_CURRENT
        // alone.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT
        );
        String baseText = String.format(Locale.US, "EL%.1f° RX%.6fMHz TX%.6fMHz", MainActivity.satElevation,
                MainActivity.downFrequencyDoppler / 1000000f, MainActivity.upFrequencyDoppler / 1000000f);
        builder = new NotificationBuilder(this, "datasync_service_channel");
        // currentTle must be non-null here; unlike in updateNotification this call is outside any
        // try, so a null fails service creation.
        String name = MainActivity.currentTle.getName();
        if (name == null || name.isEmpty()) {
            name = getString(StringResourceIds.app_full_name);
        }
        builder.contentTitle = NotificationBuilder.limitLength(name);
        builder.contentText = NotificationBuilder.limitLength(baseText);
        builder.notification.icon = DrawableResources.icon;
        // The ongoing flag keeps the user from swiping the notification away while the service
        // runs.
        builder.addFlag(Notification.FLAG_ONGOING_EVENT);
        builder.priority = Notification.PRIORITY_MAX;
        builder.contentIntent = pendingIntent;
        Notification notification = builder.build();
        // 2) 启动前台（失败时用最简通知重试）
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundCompat.startForegroundApi34(this, notification);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ForegroundCompat.startForegroundApi31(this, notification);
            } else {
                startForeground(1001, notification);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "startForeground failed, retry with minimal notification", e);
            try {
                // The fallback keeps only the icon, the app name and the value text, dropping the
                // ongoing flag, priority and tap intent, and uses plain startForeground with id
                // 1001.
                NotificationBuilder minimal = new NotificationBuilder(this, "datasync_service_channel");
                minimal.notification.icon = DrawableResources.icon;
                minimal.contentTitle = NotificationBuilder.limitLength(getString(StringResourceIds.app_full_name));
                minimal.contentText = NotificationBuilder.limitLength(baseText);
                startForeground(1001, minimal.build());
            } catch (Exception ex) {
                Log.e(TAG, "fallback startForeground also failed", ex);
                // 若连最小前台通知都无法构造，直接停止服务
                stopSelf();
            }
        }
        // 3) 申请 WakeLock
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CalleDor:SatWakeLock");
            if (wakeLock != null && !wakeLock.isHeld()) {
                // The timeout makes the system drop the lock after 600,000 ms even if onDestroy
                // never runs; nothing in this class renews it.
                wakeLock.acquire(10 * 60 * 1000L); // 最多持有 10 分钟
            }
        } catch (Exception e) {
            Log.e(TAG, "申请唤醒锁失败", e);
        }
        // 4) 申请 WifiLock
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "CalleDor:WifiLock");
            if (wifiLock != null && !wifiLock.isHeld()) {
                // Unlike the wake lock, the Wi-Fi lock has no timeout and stays held until
                // onDestroy releases it.
                wifiLock.acquire();
            }
        } catch (Exception e) {
            Log.e(TAG, "startDataSync false", e);
        }
    }

    @Override
    public final void onDestroy() {
        Log.d(TAG, "onDestroy start at " + System.currentTimeMillis());
        // 1. 停止前台并移除通知
        stopForeground(true);
        active = false;
        // 2. 取消定时任务
        if (dataTask != null) {
            // cancel(true) also interrupts a run in progress; clearing the field leaves no stale
            // handle behind.
            dataTask.cancel(true);
            dataTask = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel(true);
            heartbeatTask = null;
        }
        // 3. 最后释放资源
        try {
            // isHeld guards the release, because the timed lock may already have expired and
            // releasing an unheld wake lock throws.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "startDataSync false", e);
        }
        try {
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "startDataSync false", e);
        }
        try {
            if (MainActivity.mainHandler != null) {
                // Passing null clears every pending callback and message on MainActivity's shared
                // handler, not only ones tied to this service.
                MainActivity.mainHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            Log.e(TAG, "startDataSync false", e);
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy end");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The executor is started on every start command, before the once-only check.
        TaskExecutor.getInstance().start();
        // 只有第一次才启动任务
        if (!started) {
            // The data task is scheduled only if none exists or the previous one has finished or
            // been cancelled.
            if (active && (dataTask == null || dataTask.isDone())) {
                TaskExecutor executor = TaskExecutor.getInstance();
                executor.ensureScheduler();
                // An initial delay of 0 runs the task at once; with a fixed delay a slow run
                // pushes the next one back instead of overlapping it, and a run that throws
                // suppresses all later runs.
                dataTask = executor.scheduler
                        .scheduleWithFixedDelay(new SwitchTaskRunnable(9, this), 0, intervalSeconds, TimeUnit.SECONDS);
            }
            TaskExecutor heartbeatExecutor = TaskExecutor.getInstance();
            heartbeatExecutor.ensureScheduler();
            // Guarded only by started, without the active and dataTask checks used above.
            heartbeatTask = heartbeatExecutor.scheduler.scheduleWithFixedDelay(
                    new GattCharacteristicTask(3), 0, 30, TimeUnit.SECONDS);
            started = true;
        }
        // START_STICKY asks the system to recreate the service after killing it and call this
        // method again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // When the user removes the app's task, the notification goes away and stopSelf leads on
        // to onDestroy's cleanup.
        stopForeground(true);
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public final void onTimeout(int startId, int fgsType) {
        // The system calls this when a time-limited foreground service runs out of time; stopping
        // here reaches the same onDestroy cleanup.
        stopSelf();
    }
}

/*
 * Keeps the app running in the background as a foreground service that periodically runs the main
 * activity's CAT task. Creation takes a partial wake lock and a high-performance Wi-Fi lock. Each
 * start command posts the ongoing notification, and the first start also schedules the repeating
 * CAT loop and the keep-alive task on the shared TaskExecutor scheduler. A loop run does nothing
 * once isRunning is false; otherwise it runs the CAT task and pings the UI handler if an activity
 * is alive. onDestroy clears isRunning, cancels both scheduled futures, releases both locks and
 * drops pending UI handler messages.
 */
package com.calledor.satellite;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ForegroundCompat;
import unnamed.NotificationBuilder;
import unnamed.TaskExecutor;

/**
 * 服务保活后台线程
 */

public class ForegroundService extends Service {

    /**
     * Only onDestroy clears this. Loop bodies check it before each run, and the dynamic loop
     * checks it again before rescheduling itself.
     */
    private boolean isRunning = true; // Controls threads
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private static final String CHANNEL_ID = "foreground_service_channel";
    /**
     * Both start methods refuse to schedule while this is set and not yet done, so they never
     * stack a second loop on top of a live one.
     */
    private ScheduledFuture<?> backgroundTaskFuture; // Future to track the task execution
    private ScheduledFuture<?> keepAliveFuture; // Separate task for keep-alive logic
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Seconds between loop runs. startBackgroundLoop reads it once as its fixed delay; the dynamic
     * loop uses it as a one-shot delay and sets it to 1 or 3 after each run.
     */
    long serverDelayTime = 1;
    private static final String TAG = "ForegroundService";
    /**
     * Stops repeated start commands on the same instance from scheduling duplicate loops.
     */
    private boolean isTaskStarted = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        acquireWakeLock();
        acquireWifiLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command re-initialises the executor and re-posts the notification; only the
        // scheduling below is limited to the first call. START_STICKY asks the system to recreate
        // the service after it is killed.
        TaskExecutor.getInstance().init();    // 开启前台服务
        startForegroundServices();
        // 只在第一次启动时安排任务
        if (!isTaskStarted) {
            startBackgroundLoop();
            startKeepAlive();
            isTaskStarted = true;
        }
        return START_STICKY;
    }

    /**
     * Takes a partial wake lock with a 10-minute timeout (10 * 60 * 1000 = 600000 ms), after which
     * the system releases it by itself. Any exception is swallowed, so service creation goes on
     * without the lock.
     */
    private void acquireWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "CalleDor:SatWakeLock");

            if (wakeLock != null && !wakeLock.isHeld()) {
                // 尝试申请WakeLock
                wakeLock.acquire(10 * 60 * 1000L);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Takes a high-performance Wi-Fi lock with no timeout, so it stays held until releaseWifiLock
     * runs in onDestroy. Failures are swallowed the same way as for the wake lock.
     */
    private void acquireWifiLock() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "CalleDor:WifiLock");

            if (wifiLock != null && !wifiLock.isHeld()) {
                // 显式申请WifiLock
                wifiLock.acquire();
            }
        } catch (Exception e) {

        }
    }

    /**
     * On Android 8.0 and later the channel is created before the notification is built, because a
     * notification can only post to an existing channel.
     */
    private void startForegroundServices() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.notification_channel_name_system), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.notification_ad));
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        // 创建点击通知后的Intent
        Intent intent = new Intent(this, MainActivity.class);

        // 设置Intent标志，避免切换界面
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // 创建PendingIntent
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions use FLAG_UPDATE_CURRENT alone.
        // Request code 0 makes each call update the same PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(
                    this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(
                    this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationBuilder builder = new NotificationBuilder(this, CHANNEL_ID);
        builder.contentTitle = NotificationBuilder.limitLength(getString(R.string.app_full_name));
        builder.contentText = NotificationBuilder.limitLength(getString(R.string.notification_ad));
        builder.notification.icon = R.drawable.icon; // 图标需要有效
        builder.notification.flags |= Notification.FLAG_ONGOING_EVENT;
        builder.priority = Notification.PRIORITY_MAX; // 最高优先级
        builder.contentIntent = pendingIntent;
        Notification notification = builder.build();
        // If going foreground throws, the failure is logged and the service stops itself.
        try {
            // API 34+ and API 31+ go through the ForegroundCompat helpers; below API 31,
            // startForeground is called directly with NOTIFICATION_ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundCompat.startForegroundApi34(this, notification);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ForegroundCompat.startForegroundApi31(this, notification);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            Log.e(TAG, "startForeground failed", e);
            stopSelf();
        }
    }

    /**
     * keep-alive thread
     */
    private void startKeepAlive() {
        // Uses a fixed delay, so the 30 seconds count from the end of one run to the start of the
        // next, with no initial delay. onDestroy cancels this future.
        TaskExecutor threadPool = TaskExecutor.getInstance();
        threadPool.ensureScheduler();
        // 创建定时任务，每30秒执行一次
        keepAliveFuture = threadPool.scheduler.scheduleWithFixedDelay(ForegroundService::runKeepAlive, 0, 30, TimeUnit.SECONDS);
    }

    /*
     * 服务保活线程体
     */
    private static void keepAliveBody() {
    }
    /**
     * This is the static entry point for the scheduled keep-alive task. keepAliveBody is empty, so
     * each run returns at once.
     */
    public static void runKeepAlive() {
        keepAliveBody();
    }

    /**
     * 服务核心线程
     */
    private void backgroundLoopBody() {
        // Exceptions are swallowed because one escaping a scheduleWithFixedDelay task would
        // suppress all later runs.
        try {
            if (!isRunning) return; // 检查服务状态

            // 执行核心CAT通信逻辑
            MainActivity.runCatTask(getApplicationContext());
            //  LA联动，直接通知LA刷新UI
            notifyUiIfNeeded();
        } catch (Exception e) {
        }
    }

    /**
     * Static wrapper that the scheduled lambda calls.
     */
    public static void runBackgroundLoop(ForegroundService service) {
        service.backgroundLoopBody();
    }


    /**
     * 服务核心线程,动态时基版本
     */
    private void dynamicLoopBody() {

        // Does the same work as backgroundLoopBody, then picks the next delay: 1 second while
        // radioActive[1] is true, otherwise 3 seconds.
        try {
            if (!isRunning) return; // 检查服务状态

            // 执行核心CAT通信逻辑
            MainActivity.runCatTask(getApplicationContext());
            //  LA联动，直接通知LA刷新UI
            notifyUiIfNeeded();

            // 动态调整时间基准
            serverDelayTime = MainActivity.radioActive[1] ? 1 : 3;

        } catch (Exception e) {
        } finally {
            // This must be cleared before rescheduling. The body is still running inside
            // backgroundTaskFuture, so its isDone() is false, and startDynamicLoopTask would
            // otherwise return without scheduling the next run.
            backgroundTaskFuture = null; // Allow rescheduling

            if (isRunning) { // Only restart if service is still running
                startDynamicLoopTask();
            }
        }
    }

    public static void runDynamicLoop(ForegroundService service) {
        service.dynamicLoopBody();
    }

    private void startBackgroundLoop() {
        // Ensure the task is not already running
        if (!isRunning || (backgroundTaskFuture != null && !backgroundTaskFuture.isDone())) {
            return;
        }
        // The delay is fixed when the task is scheduled, so the initial 1 second stays in force
        // even if serverDelayTime changes later.
        TaskExecutor threadPool = TaskExecutor.getInstance();
        threadPool.ensureScheduler();
        // Schedule the task to run periodically instead of using a while loop
        backgroundTaskFuture = threadPool.scheduler.scheduleWithFixedDelay(
                () -> runBackgroundLoop(this),
                0,  // Initial delay
                serverDelayTime,  // Period between executions
                TimeUnit.SECONDS
        );
    }

    private void startDynamicLoopTask() {
        // Ensure the task is not already running
        if (!isRunning || (backgroundTaskFuture != null && !backgroundTaskFuture.isDone())) {
            return;
        }
        // Schedules a single run after serverDelayTime seconds. The loop continues only because
        // dynamicLoopBody calls this again from its finally block; for example, with
        // radioActive[1] false, runs start 3 seconds after the previous one finishes.
        TaskExecutor threadPool = TaskExecutor.getInstance();
        threadPool.ensureScheduler();
        // Schedule the task to run with dynamic delay
        backgroundTaskFuture = threadPool.scheduler.schedule(() -> runDynamicLoop(this), serverDelayTime, TimeUnit.SECONDS);
    }

    /**
     * 轻量化双重检查机制(处于后台时无需刷新UI或执行后台CAT操作，不影响前台UI刷新，
     * 减少设备(尤其不良ROM，如H)和电池负担，特别是频繁操作CAT时)
     * √ 后台服务线程: 通过 MainActivity.currentActivity 判断Activity是否运行
     * √ 前台操作(如下控制) : 通过 !isFinishing() && !isDestroyed() 精准验证生命周期
     */
    private void notifyUiIfNeeded() {
        try {
            // The activity is read once so all the checks apply to the same object. A missing,
            // finishing or destroyed activity means no UI refresh is sent.
            Activity activity = MainActivity.currentActivity;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

            Handler handler = MainActivity.uiHandler;
            if (handler != null) {
                // Sends only the message code 666 with no payload; what gets refreshed is up to
                // the handler.
                handler.sendEmptyMessage(666);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // 移除前台通知
        stopForeground(true);
        // Cleared before the cancellations, so any run that starts after this point returns early
        // and the dynamic loop's finally block does not reschedule.
        isRunning = false; // Stop threads
        // Cancel the scheduled task
        if (backgroundTaskFuture != null) {
            // cancel(true) interrupts a run in progress as well as dropping future runs.
            backgroundTaskFuture.cancel(true);
            backgroundTaskFuture = null;
        }
        // Cancel keep-alive task
        if (keepAliveFuture != null) {
            keepAliveFuture.cancel(true);
            keepAliveFuture = null;
        }
        releaseWakeLock(); // 释放WakeLock
        releaseWifiLock();
        try {
            // 移除主线程Handler消息
            if (MainActivity.uiHandler != null) {
                // Passing null removes every pending callback and message on the shared UI
                // handler, not only those this service posted.
                MainActivity.uiHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void releaseWakeLock() {
        try {
            // The isHeld check keeps release from throwing when the timed lock has already
            // expired.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    private void releaseWifiLock() {
        try {
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // 使用与onDestroy相同的退出逻辑
        stopForeground(true);
        // When the user removes the app's task, stopSelf leads to onDestroy, which does the full
        // shutdown.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

}

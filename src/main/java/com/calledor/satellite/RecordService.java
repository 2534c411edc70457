/*
 * Runs a foreground recording service driven by four intent actions: start the service, stop it,
 * start recording and stop recording. Each start command first re-enters the foreground with
 * notification 1002, whose text follows the recording flag, and only then reads the action.
 * Recording holds a timed partial wake lock that is released whenever recording stops or fails to
 * start. When the "phonetic" preference is on, onCreate builds a PhoneticRecognizer from a model
 * directory or starts a background download. onDestroy stops the recorder, closes the recognizer
 * once under its lock and releases the wake lock.
 */
package com.calledor.satellite;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import unnamed.ByteUtils;
import unnamed.StopForegroundCompat;
import unnamed.NotificationChannels;
import unnamed.NotificationBuilder;
import unnamed.PrefsUtil;
import unnamed.CallbackHolder;
import unnamed.ForegroundCompat;
import unnamed.StringResourceIds;
import unnamed.ObjectHolder;
import unnamed.TaskRunnable;
import unnamed.RecognizerHolder;
import unnamed.AudioRecorder;
import unnamed.PhoneticRecognizer;

public class RecordService extends Service {

    private static final String TAG = "RecordService";

    public AudioRecorder recorder;
    /**
     * Static, so shared by all instances; set true only after a successful foreground start and
     * cleared on stop or destroy.
     */
    public static boolean serviceRunning = false;
    /**
     * Set true only after recorder.start returns, so a failed start never leaves it set.
     */
    public boolean recording = false;

    /**
     * Created in onCreate but acquired only when recording starts.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Null until the model loads, and set back to null on failed init or on destroy.
     */
    public PhoneticRecognizer recognizer;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds a fresh notification on each call; the flag picks the recording or the waiting text.
     */
    public final Notification buildNotification(boolean isRecording) {
        String title = getString(StringResourceIds.trac_background_server_record);
        String content = isRecording
                ? getString(StringResourceIds.trac_background_server_record_ing)
                : getString(StringResourceIds.trac_background_server_record_waiting);
        NotificationBuilder builder = new NotificationBuilder(this, "record_service_channel");
        builder.contentTitle = NotificationBuilder.limitLength(title);
        builder.contentText = NotificationBuilder.limitLength(content);
        // A platform drawable, so the icon needs no app resource.
        builder.notification.icon = android.R.drawable.ic_btn_speak_now;
        // PRIORITY_LOW applies on releases before API 26; from then on the channel's settings
        // decide how the notification shows.
        builder.priority = Notification.PRIORITY_LOW;
        builder.addFlag(Notification.FLAG_ONGOING_EVENT);
        builder.showWhen = false;
        return builder.build();
    }

    public final void initRecognizer(File modelDir) {
        if (recognizer != null) return; // 已初始化，防止重复
        try {
            // recorder must already exist; onCreate creates it before its own call here.
            recognizer = new PhoneticRecognizer(modelDir, new CallbackHolder(9));
            recorder.recognizer = recognizer;
            // Only when recognition is enabled does the recognizer become active and get published
            // to the shared RecognizerHolder; otherwise it is attached to the recorder but idle.
            if (recorder.recognitionEnabled) {
                recognizer.setActive(true);
                RecognizerHolder.getInstance().setRecognizer(recognizer);
            }
            Log.d(TAG, "phonetic recognizer ready");
        } catch (Exception | LinkageError e) {
            // A speech library that can't load on this device fails the same way as a bad model
            Log.e(TAG, "PhoneticRecognizer init failed", e);
            recognizer = null; // 防止半初始化对象残留
        }
    }

    public final void releaseWakeLock() {
        try {
            // The lock was acquired with a timeout and may already have lapsed, and releasing an
            // unheld lock throws; any such error is only logged.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "releaseWakeLock failed", e);
        }
    }

    public final void stopRecording() {
        try {
            recorder.stop();
            // The media scan runs only outside scoped-storage mode and only for a non-empty output
            // path, so that the file shows up in media apps.
            if (!AudioRecorder.scopedStorage) {
                if (recorder.outputPath != null && !recorder.outputPath.isEmpty()) {
                    MediaScannerConnection.scanFile(this,
                            new String[]{new File(recorder.outputPath).getAbsolutePath()},
                            null, null);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "stopRecording failed", e);
        }
        // These run even when stopping threw, so the flag, lock and notification always return to
        // idle.
        recording = false;
        releaseWakeLock();
        updateNotification(recording);
    }

    public final void updateNotification(boolean isRecording) {
        // No-op unless the service is in the foreground, so a late update after stop or destroy
        // does not post the notification again.
        if (!serviceRunning) return;
        try {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) {
                Notification notification = buildNotification(isRecording);
                // Id 1002 matches the foreground start, so notify replaces that notification.
                nm.notify(1002, notification); // 更新通知
            }
        } catch (Exception e) {
            Log.e(TAG, "updateNotification failed", e);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        recorder = new AudioRecorder();
        // Read through MainActivity.appContext, which must already be set when this service is
        // created.
        recorder.recognitionEnabled = PrefsUtil.getBoolean(MainActivity.appContext, "phonetic", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.prepareChannels();
            NotificationChannel channel = NotificationChannels.createRecordChannel(
                    getString(StringResourceIds.trac_background_server_record));
            NotificationChannels.configureChannel(channel);
            NotificationChannels.disableBadge(channel);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) nm.createNotificationChannel(channel);
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // If no PowerManager is returned, wakeLock stays null, and every later use checks for
        // that.
        if (pm != null) wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Record:WakeLock");

        // 设置未开启语音识别，直接跳过 Vosk 初始化
        if (!PrefsUtil.getBoolean(MainActivity.appContext, "phonetic", false)) {
            Log.w(TAG, "phonetic disabled by setting, skip Vosk model");
            return;
        }

        // The model lives in the app's private files directory, and the presence of am/final.mdl
        // is taken as the sign that it is ready.
        File modelDir = new File(getFilesDir(), "vosk-model-small-en-us-0.15");
        File am = new File(modelDir, "am/final.mdl");
        if (am.exists()) {
            Log.d(TAG, "model ready: " + modelDir.getAbsolutePath());
            initRecognizer(modelDir);
        } else {
            Log.d(TAG, "Vosk model missing, start download...");
            ObjectHolder downloader = new ObjectHolder(this);
            final Context appCtx = getApplicationContext();
            // The download runs on its own thread so onCreate returns at once; the recognizer
            // stays null meanwhile.
            new Thread(new TaskRunnable(appCtx, downloader, 10, false), "VoskModelDownload").start();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Foreground is entered on every start command before the action is read, so even a
            // stop request first posts the notification; a failure here stops the service.
            Notification notification = buildNotification(recording);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ForegroundCompat.startForegroundApi30(this, notification);
            } else {
                startForeground(1002, notification);
            }
            serviceRunning = true;
        } catch (Exception e) {
            Log.e(TAG, "startForeground failed", e);
            stopSelf();
            return START_NOT_STICKY;
        }
        // A null intent or action does nothing beyond the foreground start; START_NOT_STICKY keeps
        // the system from recreating the service after killing it.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        switch (intent.getAction()) {
            case "com.calledor.satellite.ACTION_START_SERVICE":
                // 只更新通知，不开始录音
                updateNotification(false);
                break;
            case "com.calledor.satellite.ACTION_STOP_SERVICE":
                // Recording is stopped first, so the file is finished and the wake lock released
                // before the service goes away.
                if (recording) stopRecording();
                if (serviceRunning) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The removing helper is used from API 24; older releases use the boolean
                        // form, which also removes the notification.
                        StopForegroundCompat.stopForegroundRemove(this);
                    } else {
                        stopForeground(true);
                    }
                    serviceRunning = false;
                }
                stopSelf();
                return START_NOT_STICKY;
            case "com.calledor.satellite.ACTION_START_RECORD":
                // A second start-record request while recording is ignored.
                if (!recording) {
                    try {
                        if (wakeLock != null && !wakeLock.isHeld()) {
                            // 600,000 ms: the lock lapses by itself if recording runs longer or
                            // stop never arrives.
                            wakeLock.acquire(10 * 60 * 1000L);
                        }
                        recorder.start();
                        recording = true;
                        updateNotification(recording);
                    } catch (Exception e) {
                        Log.e(TAG, "startRecording failed", e);
                        // The type checks only add a log hint; every failure then takes the same
                        // recovery path below.
                        if (e instanceof SecurityException) {
                            Log.e(TAG, "→ 权限未授予");
                        } else if (e instanceof IllegalStateException) {
                            Log.e(TAG, "→ MediaRecorder 状态机问题（prepare/start 顺序或输出格式不支持）");
                        } else if (e instanceof IOException) {
                            Log.e(TAG, "→ 输出文件不可写（存储权限/路径/文件已存在）");
                        }
                        // The wake lock is released on every failure; state and notification
                        // are reset only when both permission checks pass.
                        // WRITE_EXTERNAL_STORAGE is checked only below Android 10 (Q).
                        releaseWakeLock();
                        if (ByteUtils.checkPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                            Log.e(TAG, "RECORD_AUDIO 未授权，停止启动");
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                                ByteUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                                        != PackageManager.PERMISSION_GRANTED) {
                            Log.e(TAG, "WRITE_EXTERNAL_STORAGE 未授权，无法写外部存储");
                        } else {
                            // recording was already false on entry, so skipping this reset on a
                            // permission failure still leaves it false; only the notification
                            // refresh is left out.
                            recording = false;
                            updateNotification(recording);
                        }
                    }
                }
                break;
            case "com.calledor.satellite.ACTION_STOP_RECORD":
                // A stop-record request while idle is ignored, and actions not listed fall through
                // with no effect.
                if (recording) stopRecording();
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (recording) {
            try {
                // Stopped directly, so unlike stopRecording there is no media scan and no
                // notification update.
                recorder.stop();
            } catch (Exception e) {
                Log.e(TAG, "onDestroy stopRecording failed", e);
            }
            recording = false;
        }
        if (recognizer != null) {
            Log.d("Phonetic", "release");
            // listening is cleared before the lock is taken; the closed flag, checked under
            // recognizer.lock, makes the close happen at most once.
            recognizer.listening = false;
            synchronized (recognizer.lock) {
                if (!recognizer.closed) {
                    recognizer.closed = true;
                    try {
                        // Any Throwable from close is swallowed so the rest of teardown still
                        // runs.
                        recognizer.voskRecognizer.close();
                    } catch (Throwable ignored) {
                    }
                    Log.d("Phonetic", "recognizer closed");
                }
            }
            recognizer = null;
        }
        releaseWakeLock();
        // Cleared last, so any later updateNotification call becomes a no-op.
        serviceRunning = false;
    }

    @Override
    public final void onTimeout(int startId, int fgsType) {
        // The system's foreground time limit ends the service through the normal stop path.
        stopSelf();
    }
}

/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash, a pooled thread
 * posts a toast to the main looper, builds a text report of device info, local time and stack
 * trace, writes it to a timestamped file under the app files directory, logs it and passes it to
 * Logger.sendLogToServer, then kills the process. Because the constructor does the registration,
 * calling init once early is the whole setup. Any throwable raised while reporting is swallowed,
 * so the exit still happens.
 */
package com.calledor.satellite.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final String LOG_DIR = "/crash_logs/";
    private static final String FILE_SUFFIX = ".log";
    private final Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        // The application context is kept rather than the one passed in, because the handler lives
        // as long as the process.
        this.context = context.getApplicationContext();
        // Replaces the default handler for all threads, so every thread without its own handler
        // ends up in uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    // 初始化
    public static void init(Context context) {
        new CrashHandler(context);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ThreadPoolManager.getInstance().getCacheThreadPool().execute(() -> {
            // 在后台处理崩溃逻辑
            try {
                handleCrash(ex);
            } catch (Throwable ignored) {
            }
            // 确保有足够时间显示Toast
            try {
                // The 300 ms pause gives the posted toast time to appear before the process is
                // killed.
                Thread.sleep(300);
            } catch (Exception e) {
           
            }
            // 安全退出
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        });
    }

    /**
     * The toast comes first so the user sees it while the report is built, and the file is written
     * before the upload so the report is kept on disk even if sending fails.
     */
    private void handleCrash(Throwable ex) {
        // 1. 显示Toast提示（必须在主线程）; showCrashToast posts it to the main looper
        showCrashToast();
        // 2. 收集崩溃信息
        String crashInfo = collectCrashInfo(ex);
        // 3. 保存到本地
        saveCrashLogToFile(crashInfo);
        // 4. 上传到服务器
        uploadCrashLog(crashInfo);
    }

    private void showCrashToast() {
        // The toast is posted from a second pool thread, so handleCrash goes on without waiting;
        // the sleep below only delays that helper thread.
        ThreadPoolManager.getInstance().getCacheThreadPool().execute(() -> {
            try {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (context != null) {
                        Toast.makeText(context,
                                "很抱歉，应用遇到问题即将重启",
                                Toast.LENGTH_LONG).show();
                    }
                });
                Thread.sleep(300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private String collectCrashInfo(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // 设备信息
        sb.append("--- Device Info ---\n");
        sb.append("Model: ").append(Build.MODEL).append("\n");
        sb.append("Version: ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("SDK Int: ").append(Build.VERSION.SDK_INT).append("\n");
        // 时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sb.append("--- Time ---\n");
        sb.append(sdf.format(new Date())).append("\n");
        // 堆栈信息: the thrown exception with its stack and causes
        sb.append("--- Crash Stack ---\n");
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        sb.append(stack).append("\n");
        return sb.toString();
    }

    private void saveCrashLogToFile(String logInfo) {
        try {
            // File(parent, child) joins the two parts, so the leading slash in LOG_DIR still gives
            // a crash_logs folder inside getFilesDir().
            File logDir = new File(context.getFilesDir(), LOG_DIR);
            if (!logDir.exists()) {
                // If the folder cannot be made, opening the writer throws an IOException, which is
                // logged below.
                logDir.mkdirs();
            }
            SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            // Names have one-second resolution, as in yyyyMMdd_HHmmss.log, so a second report
            // within the same second replaces the first because FileWriter truncates.
            String logFileName = fileNameFormat.format(new Date()) + FILE_SUFFIX;
            File logFile = new File(logDir, logFileName);
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile))) {
                writer.write(logInfo);
            }
            Log.d(TAG, "Crash log saved to: " + logFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "Failed to save crash log", e);
        }
    }

    private void uploadCrashLog(String logInfo) {
        Log.i(TAG, "Crash log uploaded:\n" + logInfo);
        Logger.sendLogToServer(logInfo);
    }

}

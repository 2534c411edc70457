/*
 * Captures app crashes as text reports, stores them as log files and posts them to a server. The
 * constructor only sets defaults, and init must run next: it installs this object as the default
 * uncaught-exception handler, creates the log directory, reads the sid preference, starts the
 * native handler when the library loaded, and passes log files already in the directory to
 * CrashLogUploadTask threads. On an uncaught exception, buildReport formats the report,
 * saveCrashLog prunes old files and writes the new one under lock, and sendToServer work is queued
 * on the shared single-thread executor before the previous handler runs. removeUploaded keeps
 * uploadedFiles and its preferences file in step.
 */
package com.calledor.satellite.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.calledor.satellite.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CrashLogFilter;
import unnamed.CrashLogUploadTask;
import unnamed.DataAnalysisUtil;
import unnamed.LogFileComparator;
import unnamed.PrefsUtil;
import unnamed.TaskRunnable;

public class CrashLogUtil implements Thread.UncaughtExceptionHandler {
    /**
     * A single thread shared by all instances, so queued uploads run one at a time in the order
     * they were submitted.
     */
    public static final ExecutorService uploadExecutor;
    public DataAnalysisUtil callback;
    public static volatile CrashLogUtil instance;
    /**
     * Fixed once in the static initializer; when false, init does not call nativeInit.
     */
    public static final boolean nativeLoaded;
    public final Context context;
    /**
     * Captured in the constructor, before init replaces the default handler, so uncaughtException
     * can still pass each crash on to it.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public volatile boolean handlingUncaught;
    public String logDir;
    /**
     * Guards saveCrashLog so one caller finishes its prune-then-write sequence before the next
     * begins.
     */
    public final Object lock;
    public String serverUrl;
    public boolean skipUpload;
    public String sessionId;
    public final SimpleDateFormat dateFormat;
    /**
     * Names have one-second resolution, so two saves in the same second share a file name, and
     * appendToFile adds the second report to the same file.
     */
    public final SimpleDateFormat fileNameFormat;
    /**
     * Synchronized because cleanOldLogs, and through it removeUploaded, runs on whichever thread
     * saves a crash.
     */
    public final Set<String> uploadedFiles;

    private native void nativeInit(String logDir);

    static {
        // A missing library is logged and caught, so class loading still succeeds, with native
        // capture turned off.
        boolean loaded;
        try {
            System.loadLibrary("crashhandler");
            loaded = true;
        } catch (final UnsatisfiedLinkError e) {
            Log.w("CrashLogUtil", "libcrashhandler not loaded, native crash capture disabled: " + e.getMessage());
            loaded = false;
        }
        nativeLoaded = loaded;
        uploadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Only the application context is kept; logDir defaults to crash_logs under the app's files
     * directory until init overrides it.
     */
    public CrashLogUtil(final MainActivity activity) {
        this.handlingUncaught = false;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        this.fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        this.lock = new Object();
        this.uploadedFiles = Collections.synchronizedSet(new HashSet<>());
        this.serverUrl = "https://logs.example/applog.php";
        this.skipUpload = false;
        this.context = activity.getApplicationContext();
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.logDir = new File(activity.getFilesDir(), "crash_logs").getAbsolutePath();
    }

    /**
     * Must follow construction before crash capture is relied on; a null or empty logDir keeps the
     * default directory.
     */
    public final void init(final String logDir) {
        if (!TextUtils.isEmpty(logDir)) {
            this.logDir = logDir;
        }
        final String serverUrl = null;
        if (!TextUtils.isEmpty(serverUrl)) {
            this.serverUrl = serverUrl;
        }
        // The handler is installed before any file work, so a crash during the rest of init
        // already goes through uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.ensureLogDir();
        try {
            // A failure here is only logged; sessionId stays null and buildDeviceId then adds an
            // empty suffix.
            this.sessionId = PrefsUtil.getString(this.context, "sid", null);
        } catch (Throwable t) {
            Log.w("CrashLogUtil", "Failed to load sid from PreferencesUtils: " + t.getMessage());
        }
        if (nativeLoaded) {
            try {
                // nativeInit receives the final logDir, the same directory scanned for pending
                // files below.
                this.nativeInit(this.logDir);
            } catch (final Throwable t) {
                Log.e("CrashLogUtil", "Failed to init native crash handler", t);
            }
        }
        // The directory is scanned twice, with CrashLogFilter(1) here and CrashLogFilter(2) below,
        // and each non-empty result list goes to its own thread with task argument 0 or 1.
        final File nativeDir = new File(this.logDir);
        final ArrayList<File> pendingNative;
        if (nativeDir.exists() && nativeDir.isDirectory()) {
            final File[] files = nativeDir.listFiles(new CrashLogFilter(1));
            // listFiles returns null on an I/O error, which is treated the same as finding no
            // files.
            if (files == null) {
                pendingNative = new ArrayList<>();
            } else {
                pendingNative = new ArrayList<>(Arrays.asList(files));
            }
        } else {
            pendingNative = new ArrayList<>();
        }
        if (!pendingNative.isEmpty()) {
            // serverUrl is checked before a thread is started, so an empty url only logs the count
            // of pending files.
            if (TextUtils.isEmpty(this.serverUrl)) {
                Log.i("CrashLogUtil", "No server url, skip uploading " + pendingNative.size() + " native crash logs");
            } else {
                new Thread(new CrashLogUploadTask(this, pendingNative, 0), "NativeCrashUploader").start();
            }
        }
        final File javaDir = new File(this.logDir);
        final ArrayList<File> pendingJava;
        if (javaDir.exists() && javaDir.isDirectory()) {
            final File[] files = javaDir.listFiles(new CrashLogFilter(2));
            if (files == null) {
                pendingJava = new ArrayList<>();
            } else {
                pendingJava = new ArrayList<>(Arrays.asList(files));
            }
        } else {
            pendingJava = new ArrayList<>();
        }
        if (!pendingJava.isEmpty()) {
            if (TextUtils.isEmpty(this.serverUrl)) {
                Log.i("CrashLogUtil", "No server url, skip uploading " + pendingJava.size() + " crash logs");
            } else {
                new Thread(new CrashLogUploadTask(this, pendingJava, 1), "CrashLogUploader").start();
            }
        }
        Log.i("CrashLogUtil", "CrashLogUtil initialized, dir=" + this.logDir + ", server=" + (TextUtils.isEmpty(this.serverUrl) ? "(off)" : this.serverUrl) + ", native=" + nativeLoaded + ", sid=" + (TextUtils.isEmpty(this.sessionId) ? "(null)" : this.sessionId));
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable throwable) {
        this.handlingUncaught = true;
        try {
            // Building, saving and queuing all sit inside the try, so any failure here still
            // reaches the finally block and the crash is passed on.
            final String report = this.buildReport(thread, throwable, "UncaughtException");
            this.saveCrashLog(report);
            if (!TextUtils.isEmpty(report)) {
                // saveCrashLog has already run by this point, so the report is stored, or the
                // failure logged, before the upload is queued.
                uploadExecutor.execute(new TaskRunnable(5, this, report));
            }
        } catch (final Throwable t) {
            Log.e("CrashLogUtil", "Error in uncaughtException handler", t);
        } finally {
            // With no previous handler the process is killed directly; System.exit(10) is only
            // reached if killProcess has not already ended it.
            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, throwable);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    }

    /**
     * Failures are logged and swallowed; when the directory is still missing, the later write
     * fails and saveCrashLog handles it through its fallback path.
     */
    public final void ensureLogDir() {
        try {
            final File dir = new File(this.logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        catch (final Exception e) {
            Log.e("CrashLogUtil", "Failed to create log dir: " + this.logDir, e);
        }
    }

    /**
     * Builds the report in sections: header, app, device, memory, the throwable's trace and the
     * live thread state. The app and memory sections each catch their own exceptions and write an
     * error line, so one failed lookup does not lose the rest. A null thread prints unknown with
     * id -1 and skips the thread section.
     */
    public final String buildReport(final Thread thread, final Throwable t, final String crashType) {
        final StringBuilder sb = new StringBuilder();
        final Context ctx = this.context;
        sb.append("================ Crash Log ================\n");
        sb.append("Crash Type   : ").append(crashType).append("\n");
        sb.append("Crash Time   : ").append(this.dateFormat.format(new Date())).append("\n");
        sb.append("Thread       : ").append((thread != null) ? thread.getName() : "unknown").append(" (id=").append((thread != null) ? thread.getId() : -1L).append(")\n");
        sb.append("\n");
        sb.append("---------------- App Info ----------------\n");
        try {
            final PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            sb.append("Package Name : ").append(ctx.getPackageName()).append("\n");
            sb.append("Version Name : ").append(pi.versionName).append("\n");
            // getLongVersionCode exists from API 28; older devices fall back to the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sb.append("Version Code : ").append(pi.getLongVersionCode()).append("\n");
            } else {
                sb.append("Version Code : ").append(pi.versionCode).append("\n");
            }
        } catch (Exception e) {
            sb.append("App Info Error: ").append(e.getMessage()).append("\n");
        }
        sb.append("\n");
        sb.append("---------------- Device Info ----------------\n");
        sb.append("Brand        : ").append(Build.BRAND).append("\n");
        sb.append("Model        : ").append(Build.MODEL).append("\n");
        sb.append("Manufacturer : ").append(Build.MANUFACTURER).append("\n");
        sb.append("Product      : ").append(Build.PRODUCT).append("\n");
        sb.append("Device       : ").append(Build.DEVICE).append("\n");
        sb.append("Android Ver  : ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("SDK Int      : ").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("Display      : ").append(Build.DISPLAY).append("\n");
        sb.append("ABI          : ").append(Arrays.toString(Build.SUPPORTED_ABIS)).append("\n");
        sb.append("\n");
        sb.append("---------------- Memory Info ----------------\n");
        try {
            final ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                sb.append("Total Mem    : ").append(formatSize(mi.totalMem)).append("\n");
                sb.append("Avail Mem    : ").append(formatSize(mi.availMem)).append("\n");
                sb.append("Low Memory   : ").append(mi.lowMemory).append("\n");
                sb.append("Threshold    : ").append(formatSize(mi.threshold)).append("\n");
            }
            final Debug.MemoryInfo dmi = new Debug.MemoryInfo();
            Debug.getMemoryInfo(dmi);
            // Debug.MemoryInfo reports PSS in kilobytes, so each value is multiplied by 1024 to
            // give the bytes formatSize expects.
            sb.append("App PSS      : ").append(formatSize(dmi.getTotalPss() * 1024L)).append("\n");
            sb.append("Native PSS   : ").append(formatSize(dmi.nativePss * 1024L)).append("\n");
            sb.append("Dalvik PSS   : ").append(formatSize(dmi.dalvikPss * 1024L)).append("\n");
            final Runtime rt = Runtime.getRuntime();
            sb.append("Java Heap Max: ").append(formatSize(rt.maxMemory())).append("\n");
            sb.append("Java Heap Used:").append(formatSize(rt.totalMemory() - rt.freeMemory())).append("\n");
        } catch (Exception e) {
            sb.append("Memory Info Error: ").append(e.getMessage()).append("\n");
        }
        sb.append("\n");
        sb.append("---------------- Stack Trace ----------------\n");
        if (t != null) {
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();
            sb.append(sw.toString());
        } else {
            sb.append("(no throwable)\n");
        }
        sb.append("\n");
        if (thread != null) {
            sb.append("---------------- Thread Info ----------------\n");
            sb.append("Name         : ").append(thread.getName()).append("\n");
            sb.append("ID           : ").append(thread.getId()).append("\n");
            sb.append("Priority     : ").append(thread.getPriority()).append("\n");
            sb.append("State        : ").append(thread.getState()).append("\n");
            sb.append("Group        : ").append((thread.getThreadGroup() != null) ? thread.getThreadGroup().getName() : "null").append("\n");
            // This is the thread's current stack at report time, separate from the throwable's
            // trace; when called from uncaughtException on the crashing thread it includes this
            // handler's own frames.
            final StackTraceElement[] frames = thread.getStackTrace();
            if (frames != null && frames.length > 0) {
                sb.append("Thread Stack :\n");
                for (final StackTraceElement frame : frames) {
                    sb.append("\tat ").append(frame.toString()).append("\n");
                }
            }
        }
        sb.append("\n");
        sb.append("================ End Crash Log ================\n");
        return sb.toString();
    }

    /**
     * Picks the unit as floor(log base 1024 of bytes), capped at GB. Example: 1536 gives
     * log10(1536)/log10(1024) ≈ 1.06, so KB, and 1536/1024 prints as 1.50 KB; 5 TB stays in GB and
     * prints as 5120.00 GB. Locale.US keeps a dot as the decimal separator.
     */
    public static String formatSize(final long bytes) {
        // Zero and negative sizes return early because log10 is undefined for them.
        if (bytes <= 0L) {
            return "0 B";
        }
        final String[] units = { "B", "KB", "MB", "GB" };
        int digitGroups = (int)(Math.log10(bytes) / Math.log10(1024.0));
        if (digitGroups >= units.length) {
            digitGroups = units.length - 1;
        }
        final double size = bytes / Math.pow(1024.0, digitGroups);
        return String.format(Locale.US, "%.2f %s", size, units[digitGroups]);
    }

    public final void saveCrashLog(final String report) {
        synchronized (this.lock) {
            try {
                this.ensureLogDir();
                // Pruning runs before the new file exists, so this call can never delete the
                // report it is about to write.
                this.cleanOldLogs();
                final String fileName = "crash_" + this.fileNameFormat.format(new Date()) + ".log";
                final File file = new File(this.logDir, fileName);
                appendToFile(file, report);
                Log.i("CrashLogUtil", "Crash log saved: " + file.getAbsolutePath());
            }
            catch (final Exception e) {
                Log.e("CrashLogUtil", "Failed to save crash log to " + this.logDir, e);
                try {
                    // If writing under logDir fails, the report is tried once more in crash_logs
                    // under the app's files directory; when logDir already is that directory, the
                    // same path is attempted again.
                    final File fallbackDir = new File(this.context.getFilesDir(), "crash_logs");
                    if (!fallbackDir.exists()) {
                        fallbackDir.mkdirs();
                    }
                    final File fallbackFile = new File(fallbackDir, "crash_" + this.fileNameFormat.format(new Date()) + ".log");
                    appendToFile(fallbackFile, report);
                    Log.i("CrashLogUtil", "Crash log saved (fallback): " + fallbackFile.getAbsolutePath());
                }
                catch (final Exception e2) {
                    Log.e("CrashLogUtil", "Fallback save also failed", e2);
                }
            }
        }
    }

    /**
     * Opens in append mode, so an existing file with the same name grows instead of being
     * replaced. Write errors propagate to the caller, while errors on close are ignored. Closing
     * bw also closes the streams it wraps, so the later close calls have nothing left to do.
     */
    public static void appendToFile(final File file, final String content) throws IOException {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            fos = new FileOutputStream(file, true);
            osw = new OutputStreamWriter(fos, "UTF-8");
            bw = new BufferedWriter(osw);
            bw.write(content);
            bw.flush();
        }
        finally {
            if (bw != null) {
                try {
                    bw.close();
                }
                catch (final IOException ex) {}
            }
            if (osw != null) {
                try {
                    osw.close();
                }
                catch (final IOException ex) {}
            }
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (final IOException ex) {}
            }
        }
    }

    public final void cleanOldLogs() {
        try {
            final File dir = new File(this.logDir);
            if (!dir.exists() || !dir.isDirectory()) {
                return;
            }
            final File[] files = dir.listFiles(new CrashLogFilter(0));
            if (files == null || files.length == 0) {
                return;
            }
            final List<File> list = new ArrayList<>(Arrays.asList(files));
            // Which files count as the first 20 depends entirely on the order LogFileComparator(2)
            // gives.
            Collections.sort(list, new LogFileComparator(2));
            // Files past the first 20 in sort order, or past 100 MB in total, are deleted
            long totalSize = 0L;
            for (int i = 0; i < list.size(); ++i) {
                final File f = list.get(i);
                boolean needDelete = false;
                // Files at index 20 and beyond are deleted without adding to totalSize. Within the
                // first 20, every file from the one that pushes the running sum past 100 MB onward
                // is deleted, because the sum only grows. Example: sizes of 60, 50 and 1 MB give
                // sums of 60, 110 and 111, so the second and third files go.
                if (i >= 20) {
                    needDelete = true;
                }
                else {
                    totalSize += f.length();
                    if (totalSize > 104857600L) {
                        needDelete = true;
                    }
                }
                // Only a successful delete clears the name from uploadedFiles and from the
                // preferences.
                if (needDelete && f.delete()) {
                    this.removeUploaded(f.getName());
                }
            }
        }
        catch (final Exception e) {
            Log.e("CrashLogUtil", "Failed to clean old logs", e);
        }
    }

    public final String buildDeviceId() {
        // A null sessionId gives just the model followed by an underscore.
        return Build.MODEL + "_" + ((this.sessionId == null) ? "" : this.sessionId);
    }

    /**
     * Returns true only for HTTP 200; any other code, any exception or an empty serverUrl returns
     * false. The body is form-encoded with log and device_id fields, both URL-encoded as UTF-8,
     * and both timeouts are 10 seconds.
     */
    public static boolean sendToServer(final CrashLogUtil crashLogUtil, final String report) {
        if (TextUtils.isEmpty(crashLogUtil.serverUrl)) {
            Log.w("CrashLogUtil", "Server URL is not set, skip sending");
            return false;
        }
        HttpURLConnection conn = null;
        try {
            final URL url = new URL(crashLogUtil.serverUrl);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "CrashLogUtil/1.0");
            final String postData = "log=" + URLEncoder.encode(report, "UTF-8") + "&device_id=" + URLEncoder.encode(crashLogUtil.buildDeviceId(), "UTF-8");
            // The try-with-resources closes the request body before getResponseCode is read.
            try (final OutputStream os = conn.getOutputStream();
                 final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"))) {
                writer.write(postData);
                writer.flush();
            }
            final int respCode = conn.getResponseCode();
            if (respCode == HttpURLConnection.HTTP_OK) {
                Log.i("LOG_SUCCESS", "日志发送成功");
                return true;
            } else {
                Log.w("LOG_WARNING", "服务器响应异常: " + respCode);
            }
        }
        catch (final Exception e) {
            return false;
        }
        finally {
            // disconnect runs on every path, including the returns inside the try and catch.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    /**
     * Returns null for a missing file or any read error. readLine drops the original line endings
     * and each line is given a \n, so CRLF content comes back with LF and a file with no final
     * newline gains one.
     */
    public static String readFile(final File file) {
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            final StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            return sb.toString();
        }
        catch (final Exception e) {
            Log.e("CrashLogUtil", "Failed to read crash log", e);
            return null;
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (final IOException ex) {}
            }
        }
    }

    /**
     * Removes the name from both the in-memory set and the crash_uploaded_files preferences; apply
     * writes the preference change asynchronously.
     */
    public final void removeUploaded(final String fileName) {
        this.uploadedFiles.remove(fileName);
        this.context.getSharedPreferences("crash_uploaded_files", Context.MODE_PRIVATE).edit().remove(fileName).apply();
    }
}

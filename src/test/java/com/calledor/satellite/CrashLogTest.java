/*
 * Each test runs between startServer and stopServer, which swap in the loopback server's SSL
 * factory and a recording uncaught-exception handler, then restore both. Tests start MainActivity,
 * agree to the privacy dialog, act, and then poll server.requests through logged() or the settings
 * summary through awaitSummary, both bounded at 15 s. CrashLogUtil.instance and other statics are
 * cleared by hand wherever a test needs a fresh start. The settings helpers find rows by
 * preference identity in the Setup ListView and read a row's second text view as its summary.
 */
package com.calledor.satellite;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.Preference;

import com.calledor.satellite.utils.CrashHandler;
import com.calledor.satellite.utils.CrashLogUtil;
import com.calledor.satellite.utils.Logger;
import com.calledor.stubs.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import unnamed.LastLocationFinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crash reports, the stalled-main-thread watchdog, the logs sent to the log server, the version
 * check and download from the settings' version entry, and the privacy page. The log and update
 * servers are one LoopbackServer with TLS on port 443: the code's fixed hosts (logs.example,
 * applog.example, updates.example, gitee.com) point at 127.0.0.1 through the JDK hosts file
 * (src/test/resources/hosts, -Djdk.net.hosts.file in surefire's argLine), and the test trusts the
 * server's self-made certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    /**
     * Served by offerUpdate and expected in the request list after a download.
     */
    private static final String APK_PATH = "/example-user/example-repo/raw/main/CalleDor.apk";

    private LoopbackServer server;
    private SSLSocketFactory defaultFactory;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * The crashes that reached the recording handler, in arrival order.
     */
    private final List<Throwable> passedOn = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = LoopbackServer.https(443, "logs.example", "applog.example", "updates.example", "gitee.com");
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Every HttpsURLConnection made afterwards trusts the loopback certificate; stopServer
        // puts back the saved factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().getSocketFactory());
        // The runtime's own handler, which the crash handler passes each crash on to
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Set before any start(), so this recorder is the default handler the app finds to pass
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        // As at a fresh start of the program (the test sandbox keeps statics between tests)
        CrashLogUtil.instance = null;
    }

    @After
    public void stopServer() {
        // Restores the saved handler and factory, then closes the server.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        server.close();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // The default shared preferences file: the package name plus _preferences.
        return app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Starts the app and agrees to the privacy dialog: the first-run set-up. */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        agree();
    }

    private static void agree() {
        // Two seconds of idling lets the first-run work posted after agreeing run.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The request to the log server whose log text holds this part; waits up to 15 s for it. */
    private LoopbackServer.Request logged(String part) throws InterruptedException {
        // 750 passes of 20 ms give the 15 s; the log form field is searched for the given text.
        for (int i = 0; i < 750; i++) {
            for (LoopbackServer.Request request : server.requests) {
                String log = request.form("log");
                if (log != null && log.contains(part)) return request;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no log with " + part);
    }

    private static String stationId() {
        // The model and the stored sid, joined by an underscore.
        return Build.MODEL + "_" + prefs().getString("sid", null);
    }

    @Test
    public void crashIsWrittenKeptWithinTwentyAndSentAtTheNextStart() throws Exception {
        start();
        File dir = new File(activity.getFilesDir(), "crash_logs");
        // 25 reports of earlier runs, the oldest first
        for (int i = 0; i < 25; i++) {
            // i / 10 and i % 10 build the names: i = 13 gives crash_20200101_00003.log, and i = 24
            // gives crash_20200102_00004.log.
            File old = new File(dir, "crash_2020010" + (i / 10) + "_0000" + (i % 10) + ".log");
            Files.write(old.toPath(), ("earlier report " + i + "\n").getBytes());
            // Modification times rise one second per file, so i = 0 is the oldest.
            old.setLastModified(1_600_000_000_000L + i * 1000L);
        }
        // Restore defaults rebuilds the activity (message 200) and the first-run set-up runs again
        MainActivity.getMainHandler().sendEmptyMessage(200);
        idle();
        agree();

        // The crash happens on a thread of its own, so the test thread survives; join returns
        // after the handler has run on that thread.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        crashing.start();
        crashing.join();

        // The crash reached the recorder, so the handler passed it on.
        assertEquals("IllegalStateException", passedOn.get(0).getClass().getSimpleName());
        String[] names = dir.list((d, name) -> name.startsWith("crash_"));
        // The 20 newest earlier reports are kept, then the new one is written
        assertEquals(21, names.length);
        // The five oldest files (i = 0 to 4) were deleted: 25 - 5 = 20 kept, plus the new report,
        // makes 21.
        assertFalse(new File(dir, "crash_20200100_00004.log").exists());
        assertTrue(new File(dir, "crash_20200100_00005.log").exists());
        LoopbackServer.Request sent = logged("crash for the log");
        assertEquals("logs.example", sent.host);
        assertEquals("/applog.php", sent.path);
        assertEquals(stationId(), sent.form("device_id"));
        // Sent once: nothing more is queued for it
        CrashLogUtil.uploadExecutor.submit(() -> { }).get(15, TimeUnit.SECONDS);
        int sends = 0;
        for (LoopbackServer.Request request : server.requests) {
            if (String.valueOf(request.form("log")).contains("crash for the log")) sends++;
        }
        assertEquals(1, sends);

        // The next start of the program sends every report and marks it sent
        int before = server.requests.size();
        // Cleared again, so the next activity start builds a new CrashLogUtil.
        CrashLogUtil.instance = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences uploaded = app().getSharedPreferences("crash_uploaded_files", Context.MODE_PRIVATE);
        // Waits up to 10 s (500 × 20 ms) for 21 entries among the files marked as uploaded.
        for (int i = 0; i < 500 && uploaded.getAll().size() < 21; i++) Thread.sleep(20);
        assertEquals(21, uploaded.getAll().size());
        // At least, not exactly: other log requests may arrive in the meantime.
        assertTrue(server.requests.size() >= before + 21);
        logged("earlier report 24");
    }

    /** CrashHandler's report step, called alone: its handler then ends the process (System.exit). */
    @Test
    public void crashHandlerRecordsTheThrownExceptionAndItsCause() throws Exception {
        start();
        // Reflection reaches the private report step, so the handler's exit never runs.
        Method report = CrashHandler.class.getDeclaredMethod("handleCrash", Throwable.class);
        report.setAccessible(true);
        report.invoke(new CrashHandler(app()), new IllegalStateException("crash for the handler", new IOException("its cause")));

        // Only names without the crash_ prefix are picked, and the first of them is read as this
        // call's report.
        File[] saved = new File(activity.getFilesDir(), "crash_logs").listFiles((d, name) -> !name.startsWith("crash_"));
        String log = new String(Files.readAllBytes(saved[0].toPath()));
        // The trace starts in this test class, where the exception was built, and its cause
        // follows.
        assertTrue(log, log.contains("java.lang.IllegalStateException: crash for the handler\n\tat com.calledor.satellite.CrashLogTest."));
        assertTrue(log, log.contains("Caused by: java.io.IOException: its cause"));
    }

    @Test
    public void watchdogReportsAStalledMainThread() throws Exception {
        start();
        File dir = new File(activity.getFilesDir(), "crash_logs");
        // The main thread runs nothing while this test waits: the watchdog's post is not served
        String report = null;
        // Up to 15 s; every file is read on each pass, so report holds the text of the last file
        // listed.
        for (int i = 0; i < 750 && report == null; i++) {
            Thread.sleep(20);
            for (File file : dir.listFiles()) report = new String(Files.readAllBytes(file.toPath()));
        }
        assertTrue(report.contains("Blocked >= 5000 ms"));
        assertTrue(report.contains("Crash Type   : ANR"));
        // The whole report text has to appear in one sent log.
        LoopbackServer.Request sent = logged(report);
        assertEquals(stationId(), sent.form("device_id"));
    }

    // ---------------------------------------------------------------- the settings page

    private Setup setup() {
        return (Setup) activity.getFragmentManager().findFragmentById(R.id.setup_container);
    }

    private void openSettings() {
        start();
        activity.findViewById(R.id.button11).performClick();
        idle();
        // 40 is the page number the settings page sets.
        assertEquals(40, MainActivity.currentPage);
    }

    private int position(Preference preference) {
        ListAdapter adapter = ((ListView) setup().getView()).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) return i;
        }
        throw new AssertionError("row not shown");
    }

    private void click(Preference preference) {
        ListView list = (ListView) setup().getView();
        int position = position(preference);
        // The row's position doubles as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private String summary(Preference preference) {
        ListView list = (ListView) setup().getView();
        List<String> texts = new ArrayList<>();
        collect(list.getAdapter().getView(position(preference), null, list), texts);
        // The first text view is the title and the second the summary; a row with only one text
        // view gives an empty string.
        return texts.size() > 1 ? texts.get(1) : "";
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Runs the main thread until the entry's summary is this text; up to 15 s. */
    private void awaitSummary(Preference preference, String text) throws InterruptedException {
        // Up to 750 passes of 20 ms, idling the main thread so the summary can change.
        for (int i = 0; i < 750 && !text.equals(summary(preference)); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(text, summary(preference));
    }

    @Test
    public void positionLogReachesTheLogServerWithTheStationId() throws Exception {
        openSettings();
        // As at a fresh start of the program: Logger reads the station id once, and the position
        // is logged at most every five minutes (the test sandbox keeps statics between tests)
        Logger.sid = prefs().getString("sid", null);
        // Zero reads as long ago, so the five-minute limit does not hold the log back.
        MainActivity.lastTleSyncTime = 0;
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location("gps");
        location.setLatitude(48.137154);
        location.setLongitude(11.576124);
        // Stands as the cached location, so the manual update has a position to log.
        LastLocationFinder.cachedLocation = location;

        click(setup().locationManualUpdatePreference);

        // The log line holds the input coordinates unchanged after the GCJ-02 tag.
        LoopbackServer.Request sent = logged("GCJ-02,48.137154,11.576124");
        assertEquals("applog.example", sent.host);
        assertEquals("POST", sent.method);
        assertEquals(stationId(), sent.form("device_id"));
    }

    /**
     * Offers version 999 from the settings' version entry: the first click finds it, the second
     * downloads the apk, seen half-way in the summary. The installed program is signed by 0a0b0c,
     * the offered apk (same package) by the given signer.
     */
    private File offerUpdate(String offeredSigner, byte[] apk) throws Exception {
        // A fresh start has no version announced (the test sandbox keeps statics between tests)
        MainActivity.newVersion = false;
        openSettings();
        // Version 999 is announced through the version file.
        server.serve("/download/newversioncode.txt", 200, "999\n".getBytes());
        server.serve(APK_PATH, 200, apk);
        // The server stops after half the apk until release(): 200,000 bytes are held at 100,000,
        // which the summary shows as 50%.
        server.holdAfter(APK_PATH, apk.length / 2);
        PackageManager pm = app().getPackageManager();
        // The installed program's signature, which the downloaded apk is compared with.
        shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] {new Signature("0a0b0c")};
        File apkFile = new File(app().getExternalFilesDir(app().getFilesDir().getPath()), "calledor.apk");
        PackageInfo offered = new PackageInfo();
        offered.packageName = app().getPackageName();
        offered.signatures = new Signature[] {new Signature(offeredSigner)};
        // Tells the package manager what the apk file at the download path holds, so its signature
        // can be read.
        shadowOf(pm).setPackageArchiveInfo(apkFile.getPath(), offered);
        // Cleared so that getNextStartedActivity later sees only what the download starts.
        shadowOf(app()).clearNextStartedActivities();

        click(Setup.versionPreference);
        // The first click only checks; the summary then shows the new-version help text.
        awaitSummary(Setup.versionPreference, Html.fromHtml(activity.getString(R.string.setup_help_new_version)).toString());
        assertTrue(MainActivity.newVersion);

        click(Setup.versionPreference);
        // newVersion is now true, so the second click downloads.
        awaitSummary(Setup.versionPreference, activity.getString(R.string.setup_downloading) + ":50%");
        server.release();
        awaitSummary(Setup.versionPreference, activity.getString(R.string.setup_downloaded));
        return apkFile;
    }

    @Test
    public void newerVersionIsAnnouncedDownloadedAndRefusedBySignature() throws Exception {
        byte[] apk = new byte[200_000];
        // A fixed seed gives the same non-trivial content each run, compared byte for byte below.
        new Random(7).nextBytes(apk);
        File apkFile = offerUpdate("0d0e0f", apk);

        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        List<String> paths = new ArrayList<>();
        for (LoopbackServer.Request request : server.requests) {
            // Log server requests are left out because they can arrive at any time.
            if (!request.host.equals("logs.example")) paths.add(request.host + request.path);
        }
        // Only two requests, in order: the version file, then the apk.
        assertEquals(List.of("updates.example/download/newversioncode.txt", "gitee.com" + APK_PATH), paths);
        // Refused: nothing is installed and the new version stays announced
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(MainActivity.newVersion);
    }

    @Test
    public void updateSignedLikeTheProgramIsHandedToTheInstaller() throws Exception {
        offerUpdate("0a0b0c", new byte[20_000]);

        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over through the program's FileProvider as a content URI.
        assertTrue(install.getData().toString().startsWith("content://com.calledor.satellite.fileprovider/apk/"));
        assertTrue(install.getData().toString().endsWith("/calledor.apk"));
        // Handed to the installer, the new version is no longer marked as announced.
        assertFalse(MainActivity.newVersion);
    }

    @Test
    public void privacyPageLoadsItsAddressAndWalksBackThroughItsHistory() {
        openSettings();
        shadowOf(app()).clearNextStartedActivities();
        click(setup().findPreference("privacyPolicy"));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The entry starts PrivacyWebActivity by an explicit intent.
        assertEquals(PrivacyWebActivity.class.getName(), intent.getComponent().getClassName());

        PrivacyWebActivity page = Robolectric.buildActivity(PrivacyWebActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview_privacy);
        assertSame(webView, page.webView);
        assertEquals("file:///android_asset/privacy_en.html", shadowOf(webView).getLastLoadedUrl());
        // A link followed inside the page, as the web engine records it
        shadowOf(webView).pushEntryToHistory("file:///android_asset/privacy_en.html");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/privacy_en.html#data");

        // With two history entries, the first back steps to the earlier one and the page stays;
        // the second finds no history left and finishes the page.
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}

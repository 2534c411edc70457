/*
 * Robolectric tests for DataSyncService's one-second cycle and notification, RecordService's
 * recording (by long press and by the pass), and the download and unpacking of the Vosk phonetic
 * model. Every test starts from a fixed clock T0, set through SystemClock, and from preferences
 * that point the radio at a local Hamlib rigctld over TCP. A test starts MainActivity, picks the
 * ISS with TleIo.choose, and moves the clock and the page's tick. It then takes the service
 * intents the activity started from the shadow application and builds the services from them with
 * ServiceController, feeding later intents to the same controller. Teardown destroys a
 * still-running data service and releases the radio, waiting until radioActive[1] clears so no
 * connection is left open for the next test.
 */
package com.calledor.satellite;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.calledor.stubs.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import uk.me.g4dpz.satellite.GroundStationPosition;
import uk.me.g4dpz.satellite.PassPredictor;
import uk.me.g4dpz.satellite.SatPassTime;

import unnamed.SatelliteUtils;
import unnamed.TleIo;
import unnamed.TleRecord2;

import static com.calledor.satellite.TestSupport.rigctldAnswer;
import static com.calledor.satellite.TestSupport.waitFor;
import static com.calledor.satellite.TestSupport.prefs;
import static com.calledor.satellite.TestSupport.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10: the background service's one-second cycle and its notification, recording by hand and
 * by the pass, and the phonetic model's download. rigctld (Hamlib's dummy radio on
 * 127.0.0.1:4532) is read back for the radio cycle; the model comes from a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
// The program's own classes read Robolectric's clock, so a test can move the time on
@Config(instrumentedPackages = {"com.calledor.satellite", "unnamed"})
public class ServiceTest {
    // The ground station used both for the stored user position and for the test's own pass
    // prediction.
    private static final double LAT = 39.9, LON = 116.4, ALT = 50;
    // The clock only moves forward: tomorrow, to the minute
    private static final long T0 = (System.currentTimeMillis() / 60000 + 24 * 60) * 60000;

    private MainActivity activity;
    private final Application app = RuntimeEnvironment.getApplication();
    // The cycle's service, stopped after the test also when it fails
    private ServiceController<DataSyncService> dataSync;

    @Before
    public void firstRunDone() {
        // The clock is set before the preferences and the activity, so the startup already sees
        // T0.
        SystemClock.setCurrentTimeMillis(T0);
        prefs().edit()
                .putBoolean("initStatus", true)
                .putString("minActiveEl", "0")
                .putBoolean("locationAutoUpdate", false)
                .putString("rotorType", "CalleDor Rotor")
                .putString("attitudeSensor", "Disable")
                .putString("radioType", "Hamlib Rigctld")
                .putString("radioInterface", "Network")
                .putString("radioNetworkProtocol", "TCP")
                .putString("radioTcpAdd", "127.0.0.1")
                .putString("radioTcpPort", "4532")
                .putString("radioSynData", "All data")
                .putString("userLatitude", String.valueOf(LAT))
                .putString("userLongitude", String.valueOf(LON))
                .putString("userAltitude", String.valueOf(ALT))
                .commit();
        // Clears the tracking statics a previous test left behind. RecordService.serviceRunning is
        // reset so that test's service does not count as running here.
        MainActivity.currentGroundStation = null;
        MainActivity.currentPassPredictor = null;
        MainActivity.currentSatellite = null;
        MainActivity.satLosTime = new Date(0);
        RecordService.serviceRunning = false;
    }

    @After
    public void disconnect() throws Exception {
        // destroy() sets dataTask to null, as the first test shows. Checking it here skips a
        // service that the test already destroyed.
        if (dataSync != null && dataSync.get().dataTask != null) dataSync.destroy();
        MainActivity.radio.release();
        // Waits until the radio link is really down before the next test opens its own.
        waitFor(() -> !MainActivity.radioActive[1]);
    }

    // Job 1: started by the tracking page, the service runs the cycle every second, shows live
    // values in its notification, holds its wake lock and stops cleanly
    @Test
    public void dataSyncServiceRunsTheCycleAndShowsLiveValues() throws Exception {
        start();
        // Opens the TCP link to rigctld. The link is up once radioActive[1] turns true.
        MainActivity.radio.toggleTcp(1);
        waitFor(() -> MainActivity.radioActive[1]);
        pick(25544);
        tick();

        Intent started = nextStartedService(DataSyncService.class);
        // Built from the exact intent the activity sent, then started with flags 0 and start id 1.
        dataSync = Robolectric.buildService(DataSyncService.class, started).create().startCommand(0, 1);
        DataSyncService service = dataSync.get();
        // The service runs in the foreground under id 1001. Its notification's title is the
        // tracked satellite's name, and it carries the ongoing flag.
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        Notification first = notifications().getNotification(1001);
        assertEquals(MainActivity.currentTle.getName(), first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue((first.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The latest wake lock created has to be the service's, identified by its tag, and held.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("CalleDor:SatWakeLock", shadowOf(lock).getTag());
        assertTrue(lock.isHeld());

        // A minute on: the cycle's 666 moves the page to the new time
        SystemClock.setCurrentTimeMillis(T0 + 60000);
        // The cycle runs on the service's thread, so the test waits until the page's time has
        // reached the new minute.
        waitFor(() -> MainActivity.now.getTime() >= T0 + 60000);
        // Built from the page's values after that minute, in Locale.US so the decimal mark is a
        // point. For example, an elevation of 12.34 and a downlink of 145800000 Hz give "EL12.3°
        // RX145.800000MHz …".
        String expected = String.format(Locale.US, "EL%.1f° RX%.6fMHz TX%.6fMHz", MainActivity.satElevation,
                MainActivity.downFrequencyDoppler / 1000000.0, MainActivity.upFrequencyDoppler / 1000000.0);
        long down = MainActivity.downFrequencyDoppler;
        // The next cycles post those values (at most once a second) and tune the radio
        SystemClock.setCurrentTimeMillis(T0 + 62000);
        // The page is not ticked here, so its values stay the ones captured above while the
        // service posts them.
        waitWithoutTick(() -> expected.equals(text(notifications().getNotification(1001))));
        // The first notification's text differs, which shows the text really changed.
        assertNotEquals(text(first), expected);
        // rigctld's "f" command returns the radio's frequency. It has to equal the Doppler
        // downlink captured above.
        waitWithoutTick(() -> rigctldAnswer("f\n").equals(down + "\n"));

        // Stopping the service releases the wake lock, clears dataTask and removes notification
        // 1001.
        dataSync.destroy();
        assertFalse(lock.isHeld());
        assertNull(service.dataTask);
        assertNull(notifications().getNotification(1001));
        // No cycle after the stop: the page is not moved on
        SystemClock.setCurrentTimeMillis(T0 + 120000);
        // Longer than one cycle. If any cycle still ran, the page's time would reach T0 + 120000.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.now.getTime() < T0 + 120000);
    }

    // Job 2: a long press on the azimuth view asks for the microphone, then records into an AAC
    // file named with the satellite and the time; a second long press closes it
    @Test
    public void longPressRecordsAfterTheMicrophoneIsGranted() throws Exception {
        start();
        pick(25544);
        tick();
        clearStartedServices();

        // The first long press asks for confirmation in a dialog whose title ends with "Audio
        // recording".
        MainActivity.infoView.performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getTitle().toString().endsWith("Audio recording"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting asks for the microphone permission with request code 1009.
        assertEquals(1009, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not answer a permission request, so the grant is recorded and the
        // result handed to the activity by hand.
        activity.onRequestPermissionsResult(1009, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Two intents follow each other: ACTION_START_SERVICE puts the service in the foreground
        // under 1002, and ACTION_START_RECORD, sent to the same controller with start id 2, begins
        // recording.
        Intent up = nextStartedService(RecordService.class);
        assertEquals("com.calledor.satellite.ACTION_START_SERVICE", up.getAction());
        ServiceController<RecordService> controller = Robolectric.buildService(RecordService.class, up).create().startCommand(0, 1);
        RecordService service = controller.get();
        assertEquals(1002, shadowOf(service).getLastForegroundNotificationId());
        Intent record = nextStartedService(RecordService.class);
        assertEquals("com.calledor.satellite.ACTION_START_RECORD", record.getAction());
        controller.withIntent(record).startCommand(0, 2);

        // The service and the activity both hold a recording flag, and both turn true.
        assertTrue(service.recording);
        assertTrue(activity.recording);
        assertEquals("Recording", text(notifications().getNotification(1002)));
        String path = service.recorder.outputPath;
        File file = new File(path);
        // The file lies two folders down, under Recordings/CalleDor.
        assertEquals("Recordings/CalleDor", file.getParentFile().getParentFile().getName() + "/" + file.getParentFile().getName());
        assertTrue(file.getParentFile().isDirectory());
        // Pattern.quote keeps characters such as parentheses in the satellite name literal. The
        // name is then followed by an underscore, eight digits, an underscore, six digits and
        // .aac.
        assertTrue(file.getName(), file.getName().matches(java.util.regex.Pattern.quote(MainActivity.currentTle.getName()) + "_\\d{8}_\\d{6}\\.aac"));
        // Robolectric's MediaRecorder writes no file: what it was set up with is checked
        MediaRecorder mediaRecorder = mediaRecorder(service);
        ShadowMediaRecorder shadow = shadowOf(mediaRecorder);
        // The recorder is running, mono, from the microphone, AAC in MPEG-4, at 44100 Hz and
        // 128000 bit/s.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(path, shadow.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadow.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, shadow.getAudioEncoder());
        assertEquals(1, shadow.getAudioChannels());
        assertEquals(44100, shadow.getAudioSamplingRate());
        assertEquals(128000, shadow.getAudioEncodingBitRate());

        // A second long press while recording sends the stop action, with no dialog.
        MainActivity.infoView.performLongClick();
        Intent stop = nextStartedService(RecordService.class);
        assertEquals("com.calledor.satellite.ACTION_STOP_RECORD", stop.getAction());
        controller.withIntent(stop).startCommand(0, 3);
        // Stopping releases the MediaRecorder, clears both flags, shows the file path in a toast
        // and returns the notification text to waiting.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertFalse(service.recording);
        assertFalse(activity.recording);
        assertEquals("Recording file:" + path, ShadowToast.getTextOfLatestToast());
        assertEquals("Waiting for the next pass", text(notifications().getNotification(1002)));
    }

    // Job 3: with autoRecord the tick starts recording when the satellite rises and stops it when
    // it sets; a long press meanwhile is refused
    @Test
    public void autoRecordFollowsThePass() throws Exception {
        prefs().edit().putBoolean("autoRecord", true).commit();
        // Location permissions are granted before start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        pick(25544);
        // Predicts from an hour after T0, so the time two minutes before the pass starts still
        // lies after T0, as the next line checks, and the clock is only moved forward.
        SatPassTime pass = new PassPredictor(MainActivity.currentTle, new GroundStationPosition(LAT, LON, ALT))
                .nextSatPass(new Date(T0 + 3600000), false);
        assertTrue(pass.getStartTime().getTime() - 120000 > T0);
        // Two minutes before the pass starts, the satellite is below the horizon and nothing
        // records. The queue is emptied so the next intent found comes from the pass.
        SystemClock.setCurrentTimeMillis(pass.getStartTime().getTime() - 120000);
        tick();
        assertTrue(MainActivity.satElevation < 0);
        assertFalse(activity.recording);
        clearStartedServices();

        // At the time of closest approach the elevation is positive, so the tick starts recording
        // by sending ACTION_START_RECORD.
        SystemClock.setCurrentTimeMillis(pass.getTCA().getTime());
        tick();
        assertTrue(MainActivity.satElevation > 0);
        assertTrue(activity.recording);
        assertEquals("com.calledor.satellite.ACTION_START_RECORD", nextStartedService(RecordService.class).getAction());

        // During a pass-driven recording a long press only shows a toast and starts no service.
        MainActivity.infoView.performLongClick();
        assertEquals("Already start : Recording service", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedService());

        // A minute after the pass ends the satellite is below the horizon, and the tick sends the
        // stop action.
        SystemClock.setCurrentTimeMillis(pass.getEndTime().getTime() + 60000);
        tick();
        assertTrue(MainActivity.satElevation < 0);
        assertFalse(activity.recording);
        assertEquals("com.calledor.satellite.ACTION_STOP_RECORD", nextStartedService(RecordService.class).getAction());
    }

    // Job 4: with phonetic on, the first start downloads the model zip and unpacks it, with the
    // progress and result notifications, then loads it with Vosk. The zip made here is no real
    // model, so Vosk refuses it (or can't load here) and no recognizer is set
    @Test
    public void phoneticDownloadsUnpacksAndLoadsTheModel() throws Exception {
        prefs().edit().putBoolean("phonetic", true).commit();
        start();
        pick(25544);
        // try-with-resources closes the server whatever the assertions do.
        try (LoopbackServer server = new LoopbackServer()) {
            byte[] mdl = "not a real acoustic model".getBytes(StandardCharsets.US_ASCII);
            // A zip with one entry under the model's folder name.
            server.serve(200, zip("vosk-model-small-en-us-0.15/am/final.mdl", mdl));
            // Both model URLs point at the loopback server. Only the first is requested, because
            // it succeeds.
            SatelliteUtils.MODEL_URLS[0] = server.url("/vosk-model-small-en-us-0.15.zip");
            SatelliteUtils.MODEL_URLS[1] = server.url("/second.zip");

            // create() alone starts the download on a thread named VoskModelDownload. Each such
            // thread is joined for up to 10 s before the results are checked.
            RecordService service = Robolectric.buildService(RecordService.class).create().get();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("VoskModelDownload")) thread.join(10000);
            }

            assertEquals("/vosk-model-small-en-us-0.15.zip", server.paths.get(0));
            assertEquals(1, server.paths.size());
            // The entry is unpacked under the files folder with its bytes intact, and the
            // downloaded zip is removed from the cache folder.
            File model = new File(app.getFilesDir(), "vosk-model-small-en-us-0.15/am/final.mdl");
            assertTrue(model.exists());
            assertEquals(new String(mdl, StandardCharsets.US_ASCII), new String(Files.readAllBytes(model.toPath()), StandardCharsets.US_ASCII));
            assertFalse(new File(app.getCacheDir(), "vosk-model-small-en-us-0.15.zip").exists());
            // The progress notification (2001) is gone, the ready notification (2002) carries the
            // ready title, and the download channel exists.
            assertNull(notifications().getNotification(2001));
            Notification ready = notifications().getNotification(2002);
            assertEquals(app.getString(R.string.notification_vosk_mode_ready), ready.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("vosk_model_download_channel"));
            // Vosk's native library ran and refused the model; where the jar has no native library
            // for this machine (Arm), loading it failed, and that ends the same way
            assertTrue(service.recorder.recognitionEnabled);
            // Recognition stays switched on although no recognizer exists. The failure is only
            // logged under the tag "RecordService".
            assertNull(service.recognizer);
            ShadowLog.LogItem failed = ShadowLog.getLogsForTag("RecordService").stream()
                    .filter(item -> item.msg.equals("PhoneticRecognizer init failed")).findFirst().get();
            // The message passed to assertTrue names the throwable, so a failure shows what was
            // thrown instead.
            assertTrue(String.valueOf(failed.throwable), failed.throwable instanceof UnsatisfiedLinkError
                    || failed.throwable instanceof java.io.IOException && failed.throwable.getMessage().contains("Failed to create a model"));
        } finally {
            // MODEL_URLS is a static array. Its two values are put back even when an assertion
            // fails, so later tests in the sandbox see them.
            SatelliteUtils.MODEL_URLS[0] = "https://downloads.example/download/vosk-model-small-en-us-0.15.zip";
            SatelliteUtils.MODEL_URLS[1] = "https://alphacephei.com/vosk/models/vosk-model-small-en-us-0.15.zip";
        }
    }

    // A deflated block with more data after it in the file: only the block is read and inflated
    @Test
    public void inflateReadsTheCompressedBlockAndNoFurther() throws Exception {
        byte[] content = "not a real acoustic model".getBytes(StandardCharsets.US_ASCII);
        Deflater deflater = new Deflater();
        deflater.setInput(content);
        deflater.finish();
        byte[] block = new byte[256];
        // size is the compressed length. The 256-byte buffer is large enough to hold the whole
        // compressed result of this short input.
        int size = deflater.deflate(block);
        // end() frees the Deflater's native memory.
        deflater.end();
        File file = new File(app.getCacheDir(), "blocks.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(block, 0, size);
            // Bytes after the block stand for the next entry of an archive.
            out.write("next entry".getBytes(StandardCharsets.US_ASCII));
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // inflateStream is given the compressed and expected lengths and has to return exactly
            // the original bytes.
            assertArrayEquals(content, SatelliteUtils.inflateStream(in, size, content.length));
            // The stream has moved on by exactly size bytes, so what is left reads back as "next
            // entry".
            assertEquals("next entry", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
    }

    // The stop action ends a recording under way, then leaves the foreground
    @Test
    public void stopServiceClosesTheRecordingAndTheNotification() throws Exception {
        start();
        pick(25544);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Built straight from ACTION_START_RECORD without ACTION_START_SERVICE. The permission is
        // granted first, so recording begins at once.
        ServiceController<RecordService> controller = Robolectric.buildService(RecordService.class,
                new Intent("com.calledor.satellite.ACTION_START_RECORD")).create().startCommand(0, 1);
        RecordService service = controller.get();
        assertTrue(service.recording);
        ShadowMediaRecorder shadow = shadowOf(mediaRecorder(service));

        // ACTION_STOP_SERVICE releases the recorder, clears serviceRunning, leaves the foreground
        // and calls stopSelf.
        controller.withIntent(new Intent("com.calledor.satellite.ACTION_STOP_SERVICE")).startCommand(0, 2);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertFalse(RecordService.serviceRunning);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // A recording whose file cannot be made: the recorder is released and nothing records
    @Test
    @Config(shadows = FileMediaRecorder.class)
    public void recordingThatCannotWriteItsFileReleasesTheRecorder() throws Exception {
        start();
        pick(25544);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The recordings folder is a file, so no file can be made in it
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile(), "Recordings/CalleDor");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());

        // prepare throws because the output's parent is a file. The service then ends with
        // recording false and the recorder released.
        RecordService service = Robolectric.buildService(RecordService.class,
                new Intent("com.calledor.satellite.ACTION_START_RECORD")).create().startCommand(0, 1).get();
        assertFalse(service.recording);
        assertFalse(service.recorder.isRecording());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FileMediaRecorder.last.getState());
    }

    /** Opens the output file in prepare, as the framework's MediaRecorder does (Robolectric's does not). */
    @Implements(MediaRecorder.class)
    public static class FileMediaRecorder extends ShadowMediaRecorder {
        /**
         * The most recently prepared shadow. It is static so the test can reach it after the
         * service has made its own recorder.
         */
        static FileMediaRecorder last;

        @Implementation
        @Override
        protected void prepare() {
            last = this;
            try {
                // Opening in "rw" mode creates the file and throws FileNotFoundException, an
                // IOException, when its folder cannot hold files.
                new RandomAccessFile(getOutputPath(), "rw").close();
            } catch (IOException e) {
                // T is inferred as RuntimeException, so the compiler accepts throwing a checked
                // exception. At run time the IOException itself is thrown.
                FileMediaRecorder.<RuntimeException>rethrow(e);
            }
            // Reached only once the file exists. The shadow's own prepare then changes the
            // recorder's state.
            super.prepare();
        }

        /** Throws the IOException that the framework's prepare declares. */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void rethrow(Throwable e) throws T {
            // The cast is erased at run time, so no ClassCastException occurs and e is thrown
            // unchanged.
            throw (T) e;
        }
    }

    // ---------------------------------------------------------------- helpers

    private void start() {
        // After startup the activity must be on page 10.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, MainActivity.currentPage);
    }

    /** Picks the catalogue entry with this number, as a tap in the satellite list does. */
    private static void pick(int catnum) {
        // Mirrors a tap in the list: choose the record, then rebuild the cached prediction state
        // from it. A missing number fails with AssertionError instead of leaving the previous
        // choice in place.
        for (TleRecord2 record : MainActivity.satList) {
            if (record.getCatnum() == catnum) {
                TleIo.choose(record);
                MainActivity.initCacheVariables();
                return;
            }
        }
        throw new AssertionError("not in the catalogue: " + catnum);
    }

    /** The one-second tick of the tracking page. */
    private Intent nextStartedService(Class<?> service) {
        // Takes started-service intents in order and discards those for other classes on the way,
        // so they can no longer be found. It returns the first intent that matches, or fails when
        // the queue runs dry.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        throw new AssertionError("not started: " + service.getSimpleName());
    }

    // Drains the started-service queue, so later lookups see only intents started after this
    // point.
    private void clearStartedServices() {
        while (shadowOf(app).getNextStartedService() != null) ;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    // Returns null when the notification is absent. String.valueOf gives "null" when it has no
    // text.
    private static String text(Notification notification) {
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The MediaRecorder the service's AudioRecorder keeps while recording. */
    private static MediaRecorder mediaRecorder(RecordService service) throws Exception {
        // Reflection reads AudioRecorder's private mRecorder field, since the recorder is not
        // reachable otherwise.
        Field field = com.calledor.satellite.utils.AudioRecorder.class.getDeclaredField("mRecorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(service.recorder);
    }

    // Closing the ZipOutputStream writes the zip's central directory. That is why the bytes are
    // taken only after the try block ends.
    private static byte[] zip(String name, byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content);
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Waits on the service's thread alone, up to 30 s: the page keeps the values it has. */
    private static void waitWithoutTick(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1500 times, 20 ms apart (30 s), without idling the main looper. The last
        // assertTrue turns a timeout into a test failure.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}

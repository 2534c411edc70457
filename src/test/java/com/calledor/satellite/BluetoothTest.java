/*
 * Every test follows one order: setUp writes shared preferences and resets MainActivity's statics,
 * the test adds its own preferences and shadow devices, start() builds the activity, and settings
 * rows are clicked through the ListView as a tap would be. Links then run on the app's own
 * threads, so waitFor and expect poll on wall time while idling the main looper, and connectGatt
 * plays the device side of a GATT connection. The sensor tests instead push frames or SensorEvents
 * and read the angles back from MainActivity's statics and the tracking page's text views.
 */
package com.calledor.satellite;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.preference.Preference;

import com.calledor.satellite.utils.AttitudeSmoother;
import com.calledor.satellite.utils.Favorites;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import uk.me.g4dpz.satellite.TLE;
import unnamed.RotorController;

import static com.calledor.satellite.TestSupport.prefs;
import static com.calledor.satellite.TestSupport.satellite;
import static com.calledor.satellite.TestSupport.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: the Bluetooth links of the radios and the rotor, and the antenna's attitude sensor.
 * The devices are Robolectric's Bluetooth shadows: paired devices of the adapter, the streams of a
 * serial socket, and GATT services whose characteristics the test writes and reads.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * Hardware addresses of the fake rotor and radios; a test registers only the devices it needs,
     * through device().
     */
    private static final String ROTOR = "00:11:22:33:44:01";
    private static final String RADIO = "00:11:22:33:44:02";
    private static final String RADIO2 = "00:11:22:33:44:03";
    /**
     * The standard client characteristic configuration descriptor; connectGatt puts it on the
     * notify characteristic so that the app's write enabling notifications has somewhere to land.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Set by start() and used by every helper that clicks or navigates, so start() has to come
     * before them.
     */
    private MainActivity activity;
    /**
     * Robolectric's shadowed default adapter; it is enabled in setUp and is where bonded and
     * remote devices are registered.
     */
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // Granted before any activity is built, so each test starts with the Bluetooth and
        // location permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // commit() writes synchronously, so the activity built later in start() reads these
        // values; the latitude, longitude, altitude and a declination of 5 degrees are what the
        // sensor tests' expected headings depend on.
        prefs().edit().putBoolean("initStatus", true).putBoolean("advancedSetup", true)
                .putString("userLatitude", "39.9").putString("userLongitude", "116.4").putString("userAltitude", "50")
                .putString("magneticDeclination", "5").putString("attitudeSensor", "Disable")
                .putString("rotorInterface", "Bluetooth").putString("radioInterface", "Bluetooth")
                .putString("radio2Interface", "Bluetooth").putBoolean("nrl", false).commit();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Enabled so the adapter reports itself on to the code under test.
        shadowOf(adapter).setEnabled(true);
        // The statics outlive a test in the same sandbox
        MainActivity.rotorEnabled = false;
        MainActivity.rotorActive = false;
        MainActivity.autoTrac = false;
        MainActivity.radioActive[1] = false;
        MainActivity.reconnectAttempts[1] = 0;
        MainActivity.attitudeSensorConnected = false;
        MainActivity.lastTracAzimuth = 0;
        MainActivity.lastTracElevation = 0;
        MainActivity.lastRotorControlCommand = "";
        // A fresh zeroed array, so no field reading from an earlier test carries over.
        MainActivity.magnetometerState.data = new float[3];
        MainActivity.pendingCommands.clear();
        RotorController.tcpClient = null;
        RotorController.udpClient = null;
    }

    // Job 1: the three lists offer the paired devices, and the chosen one is stored
    @Test
    public void bluetoothListsOfferThePairedDevices() {
        // Turned on before start(), because the second radio's device list is one of the lists
        // chosen from below.
        prefs().edit().putBoolean("dualRadioOperationMode", true).commit();
        // One classic and one LE device, both bonded; the first list is expected to offer both, so
        // the lists do not filter by device type.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(
                device(ROTOR, "Rotor SPP", BluetoothDevice.DEVICE_TYPE_CLASSIC),
                device(RADIO, "IC-705", BluetoothDevice.DEVICE_TYPE_LE))));
        start();
        openSettings();

        // entries() opens the list's dialog and reads its labels; sorting removes the HashSet's
        // order from the comparison.
        assertEquals(Arrays.asList("IC-705", "Rotor SPP"), sorted(entries(Setup.rotorBluetoothListPreference)));
        choose(Setup.rotorBluetoothListPreference, "Rotor SPP");
        // The stored value is the device's address, not the name shown in the list.
        assertEquals(ROTOR, prefs().getString("rotorBluetoothList", null));
        choose(Setup.radioBluetoothListPreference, "IC-705");
        assertEquals(RADIO, prefs().getString("radioBluetoothList", null));
        // A classic device is accepted for the second radio too, stored by its address like the
        // others.
        choose(Setup.radio2BluetoothListPreference, "Rotor SPP");
        assertEquals(ROTOR, prefs().getString("radio2BluetoothList", null));
    }

    // Job 1: a classic serial rotor: connected from the settings, it gets the cycle's command and
    // its position reply shows on the tracking page
    @Test
    public void serialRotorGetsTheCycleAndItsReplyShows() throws Exception {
        // The rotor type decides the query sent (C2 with CR LF) and the reply format that is
        // parsed below.
        prefs().edit().putString("rotorType", "Yaesu GS232B").putString("rotorBluetoothList", ROTOR).commit();
        // Registered but not bonded: the connection goes by the stored address alone.
        device(ROTOR, "Rotor SPP", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        start();
        openSettings();
        click(Setup.connectRotorPreference);
        // The connection is made on a background thread, so the test polls, idling the main looper
        // between polls.
        waitFor(() -> MainActivity.bleClient.getConnectedThread(0) != null);
        // The shadow socket records what the app writes (the sink) and lets the test feed what the
        // rotor answers.
        ShadowBluetoothSocket socket = Shadow.extract(MainActivity.bleClient.getConnectedThread(0).socket);
        expect(socket.getOutputStreamSink(), "C2\r\n");

        // The rotor's reply; the test then waits for rotorEnabled as the sign that the reply was
        // taken in.
        socket.getInputStreamFeeder().write("AZ=123 EL=045\r\n".getBytes(StandardCharsets.US_ASCII));
        waitFor(() -> MainActivity.rotorEnabled);
        backToTracking();
        tick();
        // The reply's azimuth of 123 is shown with one decimal and a degree sign.
        assertEquals("AZ123.0\u00B0", MainActivity.textView10.getText().toString());

        MainActivity.button3.performClick();
        MainActivity.satAzimuth = 200.4;
        MainActivity.satElevation = 30.6;
        MainActivity.sendRotorCommand(MainActivity.appContext);
        // 200.4 rounds to 200 and 30.6 to 31, each padded to three digits: W200 031. Truncating
        // would have given 030, so elevation is rounded.
        expect(socket.getOutputStreamSink(), "W200 031\r\n");
    }

    // Job 1: a BLE serial radio gets the cycle's frames on its type's characteristic; a dropped
    // link is retried after the first back-off
    @Test
    public void bleRadioGetsTheCycleAndADroppedLinkIsRetried() throws Exception {
        // The radio type picks the GATT service and characteristics used below, and radioSynData
        // what a sync sends.
        prefs().edit().putString("radioType", "ICOM IC-705").putString("radioSynData", "Freq+Mode")
                .putString("radioBluetoothList", RADIO).commit();
        BluetoothDevice radio = device(RADIO, "IC-705", BluetoothDevice.DEVICE_TYPE_LE);
        start();
        // Replaces the satellite start() chose, so the radio is sent both a downlink and an
        // uplink.
        MainActivity.currentTle = linearOrFmSatellite();
        MainActivity.currentSatellite = null;
        openSettings();
        click(Setup.connectRadioPreference);
        // Service ffb0 with write characteristic ffb2 and notify characteristic ffb1, expanded to
        // full UUIDs by uuid().
        BluetoothGatt gatt = connectGatt(radio, uuid("0000ffb0"), uuid("0000ffb2"), uuid("0000ffb1"));
        waitFor(() -> MainActivity.radioActive[1]);
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        // Before any frame is sent, the last write is the descriptor's enable-notification value,
        // so the app has turned on notifications.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadow.getLatestWrittenBytes());

        backToTracking();
        tick();
        MainActivity.runCatTask(MainActivity.appContext);
        // The status query ends the frames of a sync
        waitFor(() -> Arrays.equals(new byte[]{(byte) 0xFE, (byte) 0xFE, (byte) 0xA4, (byte) 0xE0, 0x1C, 0x00, (byte) 0xFD},
                shadow.getLatestWrittenBytes()));

        // A drop with a non-zero status; the last test shows that status 0, a deliberate close, is
        // not retried.
        shadow.getGattCallback().onConnectionStateChange(gatt, 0x85, BluetoothProfile.STATE_DISCONNECTED);
        idle(Duration.ZERO);
        assertFalse(MainActivity.radioActive[1]);
        // The toast counts the attempt: the first of three.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(1/3)"));
        // Idling for exactly the first back-off lets the delayed reconnect run; a second gatt on
        // the device shows that connectGatt was called again.
        idle(Duration.ofMillis(MainActivity.retryBackoffMs[0]));
        assertEquals(2, shadowOf(radio).getBluetoothGatts().size());
    }

    // Job 2: the BLE attitude sensor, found by the scan the settings start; its frames give the
    // antenna's heading (declination added) and pitch on the tracking page and to the rotor
    @Test
    public void bleSensorFramesPointTheAntenna() throws Exception {
        // This rotor type gets the query AZ EL and, with a sensor attached, gets the sensor's
        // angles sent back to it.
        prefs().edit().putString("rotorType", "CalleDor Rotor").putString("attitudeSensor", "BLE Attitude Sensor")
                .putString("rotorBluetoothList", ROTOR).commit();
        device(ROTOR, "Rotor SPP", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        // Not bonded: the app finds it only through the scan callback below.
        BluetoothDevice sensor = device("00:11:22:33:44:09", "WT901BLE68", BluetoothDevice.DEVICE_TYPE_LE);
        start();
        openSettings();
        // Clicking the status entry starts the LE scan; its single callback is then handed the
        // sensor as if it had advertised.
        click(Setup.attitudeSensorStatusPreference);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(sensor, -60, new byte[0]);
        // The sensor's UUIDs are built by wit(), not uuid().
        BluetoothGatt gatt = connectGatt(sensor, wit("0000ffe5"), wit("0000ffe9"), wit("0000ffe4"));
        assertTrue(MainActivity.attitudeSensorConnected);

        // Magnetometer (55 71 3A: HX -1, HY 1, HZ 0) and angles (55 61: acceleration 0, 0.5, 0.866 g)
        BluetoothGattCharacteristic notify = gatt.getService(wit("0000ffe5")).getCharacteristic(wit("0000ffe4"));
        // Both frames arrive in one 40-byte notification, and both must be read, each 20-byte
        // frame on its own.
        notify.setValue(concat(frame(0x71, 0x3A, 0, -120, 120, 0), frame(0x61, 0, 1024, 1774)));
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.getGattCallback().onCharacteristicChanged(gatt, notify);
        idle(Duration.ZERO);
        // atan2(0.5, 0.866) is about 30.0 degrees once rounded to one decimal.
        double pitch = Math.toDegrees(Math.atan2(0.5, 0.866));
        // With HX of -1, the heading is atan2(1, cos 30°) = atan(1 / 0.866), about 49.1 degrees,
        // plus the declination of 5 from setUp, so about 54.1.
        double heading = Math.toDegrees(Math.atan2(1, Math.cos(Math.toRadians(pitch)))) + 5;
        // Exact equality holds because both sides are rounded to one decimal by the same method.
        assertEquals(MainActivity.rounding(heading, 1), MainActivity.bleAzimuth, 0);
        assertEquals(MainActivity.rounding(pitch, 1), MainActivity.bleElevation, 0);
        // and the magnetometer is asked for again
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xAA, 0x27, 0x3A, 0x00}, shadow.getLatestWrittenBytes());
        // A new field reading (HX 1), then angles, both before the main thread runs: each is read
        // with its own bytes, and each moves the smoothed field 15% of the way to HX 1
        notify.setValue(frame(0x71, 0x3A, 0, 120, 120, 0));
        shadow.getGattCallback().onCharacteristicChanged(gatt, notify);
        notify.setValue(frame(0x61, 0, 1024, 1774));
        shadow.getGattCallback().onCharacteristicChanged(gatt, notify);
        idle(Duration.ZERO);
        // Two 15% steps from -1 toward 1 leave 2 × 0.85² = 1.445 of the gap, so HX = 1 - 1.445 =
        // -0.445.
        double hx = -1 + 2 * (1 - 0.85 * 0.85);
        // atan2(0.445, 0.866) is about 27.2 degrees, plus 5 of declination, so about 32.2.
        heading = Math.toDegrees(Math.atan2(-hx, Math.cos(Math.toRadians(pitch)))) + 5;
        assertEquals(MainActivity.rounding(heading, 1), MainActivity.bleAzimuth, 0);

        // With the sensor connected the rotor can be connected (the settings say so after 7 s)
        idle(Duration.ofSeconds(8));

        click(Setup.connectRotorPreference);
        waitFor(() -> MainActivity.bleClient.getConnectedThread(0) != null);
        ShadowBluetoothSocket socket = Shadow.extract(MainActivity.bleClient.getConnectedThread(0).socket);
        // This rotor type's query ends with a bare newline, not CR LF.
        expect(socket.getOutputStreamSink(), "AZ EL\n");
        socket.getInputStreamFeeder().write("AZ10.0 EL20.0\n".getBytes(StandardCharsets.US_ASCII));
        waitFor(() -> MainActivity.rotorEnabled);
        backToTracking();
        tick();
        // With a sensor connected, the page shows the sensor's angles, not the rotor's reply of 10
        // and 20.
        assertEquals("AZ" + MainActivity.bleAzimuth + "\u00B0", MainActivity.textView10.getText().toString());
        assertEquals("EL" + MainActivity.bleElevation + "\u00B0", MainActivity.textView11.getText().toString());
        String feedback = "SAZ" + MainActivity.bleAzimuth + " SEL" + MainActivity.bleElevation + "\n";
        // The sensor's heading and pitch go back to the rotor as one newline-ended SAZ/SEL line.
        expect(socket.getOutputStreamSink(), feedback);
    }

    // The sensor's smoother: a smaller window takes effect at the next reading, and a heading
    // turning past north again and again keeps its average of the last five
    @Test
    public void attitudeSmootherFollowsItsWindowAndTurnsPastNorth() {
        AttitudeSmoother smoother = new AttitudeSmoother();
        // Fifteen readings of 10 fill the window; the second argument then shrinks it.
        smoother.configureFilter(1, 1.0);
        for (int i = 0; i < 15; i++) smoother.slidingWindowSmooth(new double[]{10, 10, 10});
        smoother.configureFilter(1, 0.0);
        // The smaller window keeps the last three readings: (10 + 10 + 30) / 3 = 50/3.
        assertEquals(50.0 / 3, smoother.slidingWindowSmooth(new double[]{30, 30, 30})[0], 1e-9);

        smoother = new AttitudeSmoother();
        double[] smoothed = null;
        // For i = 15 to 19, i × 40 % 360 gives the five headings. Their plain mean is 880 / 5 =
        // 176, while they are spread evenly around 320, which the smoother must return.
        for (int i = 0; i < 20; i++) smoothed = smoother.slidingWindowSmooth(new double[]{i * 40 % 360, 0, 0});
        // 240, 280, 320, 0 and 40 degrees: 320 on average
        assertEquals(320.0, smoothed[0], 1e-9);
    }

    // Job 3: the phone as the sensor, its top edge along the boom: heading and pitch from the
    // accelerometer and the magnetometer point the antenna on the tracking page
    @Test
    public void phoneSensorsPointTheAntenna() {
        // The phone's sensors are added to the SensorManager before start(), so the activity can
        // register for both.
        prefs().edit().putString("attitudeSensor", "Mobile Phone Sensor").commit();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadow.addSensor(accelerometer);
        shadow.addSensor(magnetometer);
        start();

        // Top edge 30 degrees up, pointing north: the field of 20 uT north and 40 uT down, turned
        double up = Math.toRadians(30);
        // Gravity of 9.81 split by the 30-degree tilt: about 4.905 along y and 8.496 along z.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{0, (float) (9.81 * Math.sin(up)), (float) (9.81 * Math.cos(up))}).build(), accelerometer);
        // 20 north and 40 down, turned by 30 degrees: y = 17.32 - 20 = -2.68 and z = -10 - 34.64 =
        // -44.64.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer,
                new float[]{0, (float) (20 * Math.cos(up) - 40 * Math.sin(up)), (float) (-20 * Math.sin(up) - 40 * Math.cos(up))}).build(), magnetometer);
        // Magnetic north alone would give 0; the 5 degrees are the declination from setUp, and
        // exact equality shows the result is rounded.
        assertEquals(5.0, MainActivity.mobiAzimuth, 0);
        assertEquals(30.0, MainActivity.mobiElevation, 0);

        tick();
        assertEquals("AZ5.0\u00B0", MainActivity.textView10.getText().toString());
        assertEquals("EL30.0\u00B0", MainActivity.textView11.getText().toString());
    }

    // The retry rule: a link closed on purpose (status 0) is not retried, and after the three
    // back-offs a fourth drop gives up
    @Test
    public void closedLinksAreNotRetriedAndRetriesEndAfterTheBackOffs() throws Exception {
        prefs().edit().putString("radioType", "ICOM IC-705").putString("radioBluetoothList", RADIO).commit();
        BluetoothDevice radio = device(RADIO, "IC-705", BluetoothDevice.DEVICE_TYPE_LE);
        start();
        // Connected straight through the scanner in slot 1, without the settings page.
        MainActivity.bleScanner.connect(1, radio);
        BluetoothGatt gatt = connectGatt(radio, uuid("0000ffb0"), uuid("0000ffb2"), uuid("0000ffb1"));
        waitFor(() -> MainActivity.radioActive[1]);
        // A deliberate close: ten seconds of idling is long enough for any retry (the loop below
        // shows retries within it), yet still only the first gatt exists.
        MainActivity.bleScanner.disconnect(1);
        idle(Duration.ofSeconds(10));
        assertFalse(MainActivity.radioActive[1]);
        assertEquals(1, shadowOf(radio).getBluetoothGatts().size());

        // Each pass drops the newest link with a non-zero status: drops 1 to 3 each bring one new
        // gatt, a retry, and the fourth brings none.
        for (int drop = 1; drop <= 4; drop++) {
            MainActivity.bleScanner.connect(1, radio);
            List<BluetoothGatt> gatts = shadowOf(radio).getBluetoothGatts();
            // The newest gatt is the one that the last connect or retry opened.
            gatt = gatts.get(gatts.size() - 1);
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onConnectionStateChange(gatt, 0x85, BluetoothProfile.STATE_DISCONNECTED);
            int before = gatts.size();
            idle(Duration.ofSeconds(10));
            assertEquals(drop < 4 ? before + 1 : before, shadowOf(radio).getBluetoothGatts().size());
        }
        // After giving up, the attempt counter is back at zero.
        assertEquals(0, MainActivity.reconnectAttempts[1]);
    }

    // ---------------------------------------------------------------- helpers

    private void start() {
        // setup() takes the activity through create, start and resume; the TLE is set afterwards,
        // overriding whatever the activity picked.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.currentTle = satellite(25544);
        tick();
    }

    private BluetoothDevice device(String address, String name, int type) {
        // getRemoteDevice registers the device by address. The name is the label the lists show,
        // and the tests pair classic devices with socket links and LE devices with GATT links.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        return device;
    }

    private static UUID uuid(String prefix) {
        // Puts the prefix into the Bluetooth base UUID form.
        return UUID.fromString(prefix + "-0000-1000-8000-00805f9b34fb");
    }

    /** The attitude sensor's UUIDs end in 00805f9a34fb. */
    private static UUID wit(String prefix) {
        return UUID.fromString(prefix + "-0000-1000-8000-00805f9a34fb");
    }

    /**
     * The device's GATT serial service (write and notify characteristic) goes up, and the link
     * is walked through to the notifications.
     */
    private static BluetoothGatt connectGatt(BluetoothDevice device, UUID service, UUID write, UUID notify) {
        // The newest gatt is taken, so after a reconnect it is the retry's gatt.
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic in = new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // Without this descriptor, the app's write enabling notifications would have no target.
        out.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(in);
        gattService.addCharacteristic(out);
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        // The service is added before the connection is announced, so the service discovery that
        // follows finds it.
        shadow.addDiscoverableService(gattService);
        shadow.notifyConnection(device.getAddress());
        // Runs what the connection posted to the main thread before the caller goes on.
        idle(Duration.ZERO);
        return gatt;
    }

    /** A 20-byte sensor frame 55 <type> with int16 little-endian words from the third byte. */
    private static byte[] frame(int type, int... words) {
        // frame(0x71, 0x3A, 0, -120, 120, 0) gives 55 71 3A 00 88 FF 78 00 00 00, then zeros up to
        // 20 bytes.
        byte[] frame = new byte[20];
        frame[0] = 0x55;
        frame[1] = (byte) type;
        int i = 2;
        // For 0x71 the first two values are placed as single bytes, not as words.
        if (type == 0x71) {
            frame[i++] = (byte) words[0];
            frame[i++] = (byte) words[1];
            words = Arrays.copyOfRange(words, 2, words.length);
        }
        for (int word : words) {
            frame[i++] = (byte) word;
            // Low byte first; for -120 the shift keeps the sign, so the high byte is FF.
            frame[i++] = (byte) (word >> 8);
        }
        return frame;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // copyOf pads the array with zeros to the joint length, and arraycopy fills in the tail.
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    /** Reads what the device got until it holds text. */
    private static void expect(InputStream in, String text) throws Exception {
        StringBuilder got = new StringBuilder();
        // A ten-second deadline on wall time, because the writes come from the app's own threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            while (in.available() > 0) got.append((char) in.read());
            if (got.indexOf(text) >= 0) return;
            if (System.currentTimeMillis() > end) fail("the device got: " + got);
            // Idling runs main-thread work that may lead to the next write; the sleep gives the
            // writing thread time.
            idle(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void openSettings() {
        // Page 40 is the settings page; click() calls this before every row click, so an extra tap
        // on button11 is avoided.
        if (MainActivity.currentPage != 40) {
            activity.findViewById(R.id.button11).performClick();
            idle(Duration.ZERO);
        }
    }

    private void backToTracking() {
        activity.showMainScreen();
        idle(Duration.ZERO);
    }

    private ListView settingsList() {
        openSettings();
        // The Setup fragment's view is the ListView of preference rows.
        return (ListView) ((Setup) activity.getFragmentManager().findFragmentById(R.id.setup_container)).getView();
    }

    private void click(Preference preference) {
        ListView list = settingsList();
        ListAdapter rows = list.getAdapter();
        // Rows are matched by identity with the preference object and clicked through the list, so
        // the normal click path runs.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == preference) {
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
                idle(Duration.ZERO);
                return;
            }
        }
        fail("no row for the preference");
    }

    private List<String> entries(Preference preference) {
        click(preference);
        // The list preference's choices open in an AlertDialog; the latest dialog is the one just
        // opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> labels = new ArrayList<>();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) labels.add(items.getItem(i).toString());
        // Dismissed without a choice, so no preference value changes.
        dialog.dismiss();
        return labels;
    }

    private void choose(Preference preference, String label) {
        click(preference);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItem(i).toString())) {
                // clickOnItem picks the entry as a tap would, which stores its value.
                shadowOf(dialog).clickOnItem(i);
                idle(Duration.ZERO);
                return;
            }
        }
        fail("no entry " + label);
    }

    private static List<String> sorted(List<String> list) {
        // Sorts in place in natural order, since the comparator is null.
        list.sort(null);
        return list;
    }

    /** A satellite whose transponder has a downlink and an uplink, so the radio is sent both. */
    private static TLE linearOrFmSatellite() {
        // Finds a favourite with a downlink, an uplink, no inversion and one of the listed modes,
        // then its TLE by catalogue number.
        for (Favorites f : MainActivity.allFavorites) {
            if (f.getDownLink_low() > 0 && f.getUpLink_low() > 0 && f.getInvert() == 0
                    && Arrays.asList("FM", "USB", "LSB", "CW", "AM").contains(f.getMode())) {
                for (TLE tle : MainActivity.allSatTle) {
                    if (tle.getCatnum() == f.getId()) return tle;
                }
            }
        }
        throw new AssertionError("no satellite with a downlink and an uplink in the catalogue");
    }

    /** The one-second refresh tick of the tracking page. */
    private static void idle(Duration duration) {
        // Moves the main looper's clock forward by the duration, running everything due in that
        // time; a zero duration runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s of wall time, sleeping and idling 20 ms per pass, because the
        // condition may be set by the app's threads or by main-thread work.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            idle(Duration.ofMillis(20));
        }
    }
}

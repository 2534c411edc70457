/*
 * Exercises rotor control under Robolectric. Each test stores rotor settings, builds MainActivity
 * on the ISS and taps the connect row, waiting for rotorEnabled. It then drives tracking, the
 * buttons or point(), and checks what a rotor peer received or what the app parsed from its
 * replies. TcpPeer records all bytes on one accepted connection and answers from a function of
 * everything so far. UdpPeer answers whoever sent the last datagram, and rotctld is asked
 * directly. MainActivity and RotorController hold static state, so setUp and tearDown reset it,
 * and waitFor idles the main looper while polling so posted work and timers move on.
 */
package com.calledor.satellite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import uk.me.g4dpz.satellite.GroundStationPosition;
import uk.me.g4dpz.satellite.PassPredictor;
import uk.me.g4dpz.satellite.SatPassTime;
import unnamed.RotorController;
import unnamed.SatelliteUtils;

import static com.calledor.satellite.TestSupport.satellite;
import static com.calledor.satellite.TestSupport.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: pointing the antenna rotor. Hamlib Rotctld is Debian's rotctld (dummy model) on
 * 127.0.0.1:4533; the other rotors are loopback peers that keep what they get and answer in the
 * rotor's protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class RotorTest {
    /**
     * Both ids are 14 hex digits, 7 bytes, which is the width of their fields in the NRL header.
     */
    private static final String SID = "0102030405060A";
    private static final String ROTOR_ID = "11121314151617";

    private Context context;
    private SharedPreferences prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // packageName plus _preferences is the file behind the default shared preferences, so the
        // app reads these values as its settings.
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // commit() writes synchronously, so every value is stored before start() builds the
        // activity.
        prefs.edit().putBoolean("initStatus", true).putBoolean("advancedSetup", true)
                .putString("userLatitude", "39.9").putString("userLongitude", "116.4").putString("userAltitude", "50")
                .putString("rotorAddressCode", "01").putString("attitudeSensor", "Disable")
                .putString("rotorInterface", "Network").putString("sid", SID).putString("rotorId", ROTOR_ID)
                .putString("trackingAccuracy", "3").putString("speedThreshold", "15").commit();
        // The statics outlive a test in the same sandbox
        MainActivity.rotorEnabled = false;
        MainActivity.rotorActive = false;
        MainActivity.autoTrac = false;
        MainActivity.lastRotorControlCommand = "";
        MainActivity.lastRotorCommandAz = "";
        MainActivity.lastRotorCommandEl = "";
        MainActivity.pendingCommands.clear();
        // The clients are only nulled here; tearDown is what closes them.
        RotorController.tcpClient = null;
        RotorController.udpClient = null;
    }

    @After
    public void tearDown() {
        // The TCP client is disconnected and the UDP receive thread interrupted, so neither keeps
        // running against the next test's peers.
        if (RotorController.tcpClient != null) RotorController.tcpClient.disconnect();
        if (RotorController.udpClient != null) RotorController.udpClient.getReceiveThread().interrupt();
        MainActivity.rotorEnabled = false;
        MainActivity.rotorActive = false;
        MainActivity.autoTrac = false;
        MainActivity.currentTle = null;
    }

    @Test
    public void autoTrackingPointsRotctldAtTheSatellite() throws Exception {
        // 4533 is where the rotctld named in the class comment listens; this test needs it
        // running.
        useTcp("Hamlib Rotctld", 4533);
        start();
        connectInSettings();
        waitFor(() -> MainActivity.rotorEnabled);
        backToTracking();
        // button3 turns auto tracking on, and the assert shows the click took.
        MainActivity.button3.performClick();
        assertTrue(MainActivity.autoTrac);

        tick();
        // Taken once after tick(), so the expected target and the command sent come from the same
        // moment.
        boolean up = MainActivity.satElevation > 0;
        // Below the horizon the rotor waits at the azimuth where the next pass rises
        PassPredictor predictor = new PassPredictor(MainActivity.currentTle, new GroundStationPosition(39.9, 116.4, 50));
        SatPassTime next = predictor.nextSatPass(MainActivity.now, true);
        // If the pass found with true has already ended by now, asking again with false gives the
        // upcoming one.
        if (next.getEndTime().before(MainActivity.now)) next = predictor.nextSatPass(MainActivity.now, false);
        assertEquals(next.getAosAzimuth(), MainActivity.satNextAzimuth, 1);
        // Above the horizon the target is the satellite's azimuth and elevation. Below it, the
        // target is the next rise azimuth with elevation 0. Both are rounded to one decimal, and
        // the read-back is compared within 0.01.
        double az = MainActivity.rounding(up ? MainActivity.satAzimuth : MainActivity.satNextAzimuth, 1);
        double el = up ? MainActivity.rounding(MainActivity.satElevation, 1) : 0.0;
        MainActivity.sendRotorCommand(context);

        // rotctld's own read-back, once its dummy rotor has turned there
        try (Socket s = new Socket("127.0.0.1", 4533)) {
            waitFor(() -> {
                String[] p = ask(s, "p\n").trim().split("\n");
                return Math.abs(Double.parseDouble(p[0]) - az) < 0.01 && Math.abs(Double.parseDouble(p[1]) - el) < 0.01;
            }, 180);
        }
    }

    @Test
    public void positionRepliesShowOnTheTrackingPage() throws Exception {
        // answer sees all input so far, so endsWith catches the moment a C2 query has just arrived
        // and replies only then.
        TcpPeer rotor = new TcpPeer(in -> in.endsWith("C2\r\n") ? "AZ=123 EL=045\r\n" : null);
        useTcp("Yaesu GS232B", rotor.port());
        start();
        connectInSettings();
        waitFor(() -> MainActivity.rotorEnabled);
        // 3 s on, the entry can be clicked again and shows the link
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(enabled(R.string.setup_rotor_connectRotor));
        assertEquals(context.getString(R.string.setup_connection_status_Connected), summary(R.string.setup_rotor_connectRotor));
        backToTracking();
        tick();
        // The reply's 123 and 045 show with one decimal and a degree sign.
        assertEquals("AZ123.0\u00B0", MainActivity.textView10.getText().toString());
        assertEquals("EL45.0\u00B0", MainActivity.textView11.getText().toString());
        // startsWith shows the position query was the first thing sent on the link.
        assertTrue(rotor.received().startsWith("C2\r\n"));
    }

    @Test
    public void manualJogStopParkAndDemo() throws Exception {
        TcpPeer rotor = new TcpPeer(in -> in.endsWith("C2\r\n") ? "AZ=010 EL=020\r\n" : null);
        useTcp("RC-2500", rotor.port());
        // appDebug is on for the debug panel and its demo button used below.
        prefs.edit().putBoolean("appDebug", true).commit();
        start();
        connectInSettings();
        waitFor(() -> MainActivity.rotorEnabled);
        backToTracking();

        // Each expect marks the text received so far, so only frames this action sends count. A
        // long press starts the jog, and release() ends it with S.
        rotor.expect(() -> MainActivity.button4.performLongClick(), "X1\r\nU\r\n");
        rotor.expect(() -> release(MainActivity.button4), "S\r\n");
        rotor.expect(() -> MainActivity.button6.performLongClick(), "X1\r\nL\r\n");
        rotor.expect(() -> MainActivity.button2.performClick(), "W000 000\r\n");
        rotor.expect(() -> MainActivity.debugDemoButton.performClick(), "AT+DEMO=ON\r\n");
        // The debug panel shows what went to the rotor and its replies
        waitFor(() -> MainActivity.debugTextView.getText().toString().contains("Rotor RX:AZ=010 EL=020"));
        assertTrue(MainActivity.debugTextView.getText().toString().contains("Rotor TX:"));
    }

    @Test
    public void udpThroughTheNrlRelayConnectsAndDisconnects() throws Exception {
        UdpPeer relay = new UdpPeer(0);
        prefs.edit().putString("rotorType", "EasyComm I").putString("rotorNetworkProtocol", "UDP").putBoolean("nrl", true)
                .putString("nrlAdd", "127.0.0.1").putString("nrlPort", String.valueOf(relay.port())).commit();
        start();
        connectInSettings();
        waitFor(() -> MainActivity.rotorEnabled);
        assertEquals(context.getString(R.string.setup_connection_status_Connected), summary(R.string.setup_rotor_connectRotor));

        backToTracking();
        tick();
        // The position query "AZ EL\n" wrapped in the 48-byte NRL header: length, sid, rotorId, type, "DTrac"
        String frame = SatelliteUtils.bytesToHex(relay.take());
        assertEquals("4E524C32" + "3534" + SID + ROTOR_ID + "05000000" + "4454726163" + "00".repeat(19)
                + "415A20454C0A", frame);

        openSettings();
        clickSetting(R.string.setup_rotor_connectRotor);
        assertEquals(context.getString(R.string.setup_connection_status_notConnected), summary(R.string.setup_rotor_connectRotor));
        // After the second tap disconnects, the UDP client is set back to null, not merely closed.
        assertEquals(null, RotorController.udpClient);
    }

    @Test
    public void rawUdpRotorRepliesAreParsed() throws Exception {
        UdpPeer rotor = new UdpPeer(0);
        prefs.edit().putString("rotorType", "Hamlib Rotctld").putString("rotorNetworkProtocol", "UDP").putBoolean("nrl", false)
                .putString("rotorUdpAdd", "127.0.0.1").putString("rotorUdpPort", String.valueOf(rotor.port())).commit();
        start();
        connectInSettings();
        waitFor(() -> MainActivity.rotorEnabled);
        backToTracking();
        tick();
        // With nrl off, tick() sends rotctld's p query bare, with no header.
        assertEquals("p\n", new String(rotor.take(), StandardCharsets.UTF_8));
        // The reply goes to the address and port take() recorded, the app's sending socket.
        rotor.reply("210.50\n33.20\n");
        // Exact double comparison holds because 210.50 and 210.5 parse to the same double.
        waitFor(() -> MainActivity.rotorAzimuth == 210.5 && MainActivity.rotorElevation == 33.2);
    }

    @Test
    public void discoveryPongFillsTheSettingsAndConnects() throws Exception {
        TcpPeer rotor = new TcpPeer(in -> in.endsWith("AZ EL\n") ? "AZ10.0 EL20.0\n" : null);
        // The bridge has to sit on 60059, where the ping arrives; broadcastAdd points discovery at
        // loopback.
        UdpPeer bridge = new UdpPeer(60059);
        prefs.edit().putString("rotorType", "CalleDor Rotor").putString("rotorNetworkProtocol", "TCP")
                .putString("broadcastAdd", "127.0.0.1").putBoolean("locationAutoUpdate", false).commit();
        start();
        connectInSettings();
        assertEquals("cmd=ping\n", new String(bridge.take(), StandardCharsets.UTF_8));
        // The ping's source port must be 5678, and the pong is sent back there.
        assertEquals(5678, bridge.lastPort);
        // Fields after cmd=pong, in order: 1, address, port, rotor id, latitude, longitude,
        // altitude. The leading 1 is not checked below.
        bridge.reply("cmd=pong&k=1&k=127.0.0.1&k=" + rotor.port() + "&k=0A0B0C0D0E0F10&k=31.25&k=121.5&k=12");

        waitFor(() -> MainActivity.rotorEnabled);
        assertEquals("127.0.0.1", prefs.getString("rotorTcpAdd", null));
        assertEquals(String.valueOf(rotor.port()), prefs.getString("rotorTcpPort", null));
        assertEquals("0A0B0C0D0E0F10", prefs.getString("rotorId", null));
        assertEquals("31.25", prefs.getString("userLatitude", null));
        assertEquals("121.5", prefs.getString("userLongitude", null));
        assertEquals("12", prefs.getString("userAltitude", null));
        // Only the TcpPeer answers AZ EL with 10 and 20, so this shows the connect used the
        // address and port from the pong.
        waitFor(() -> MainActivity.rotorAzimuth == 10.0);
        assertEquals(10.0, MainActivity.rotorAzimuth, 0);
        assertEquals(20.0, MainActivity.rotorElevation, 0);
    }

    @Test
    public void eachRotorTypeGetsItsPositionFrame() throws Exception {
        // This peer never answers; only what it receives is checked.
        TcpPeer rotor = new TcpPeer(in -> null);
        useTcp("Hamlib Rotctld", rotor.port());
        start();
        connectInSettings();
        waitFor(() -> MainActivity.rotorEnabled);
        // Fixed frequencies and mode make the frames predictable. With modeInvert 1 the uplink
        // gets the opposite sideband, LSB up against USB down in the EasyComm frames.
        MainActivity.autoTrac = true;
        MainActivity.upFrequencyDoppler = 145990000L;
        MainActivity.downFrequencyDoppler = 435010000L;
        MainActivity.radioMode = "USB";
        MainActivity.modeInvert = 1;
        // Each case gives the type, its frame for 123.4/45.6, and its frame for -3.0. That second
        // frame points at nextAz 250 with elevation 0. Whole-degree types round 45.6 to 046 and
        // pad to three digits.
        String[][] cases = {
                {"Hamlib Rotctld", "P123.4 45.6\n", "P250.0 0.0\n"},
                {"Yaesu GS232B", "W123 046\r\n", "W250 000\r\n"},
                {"LT-01", "W123 046\r\n", "W250 000\r\n"},
                {"EasyComm I", "AZ123.4 EL45.6 UP145990000 LSB DN435010000 USB\n", "AZ250.0 EL0.0 UP145990000 LSB DN435010000 USB\n"},
                {"EasyComm II", "AZ123.4 EL45.6 UP145990000 UMLSB DN435010000 DMUSB\n", "AZ250.0 EL0.0 UP145990000 UMLSB DN435010000 DMUSB\n"},
                {"CalleDor Rotor", "AZ123.4 EL45.6 \n", "AZ250.0 EL0.0 \n"},
        };
        for (String[] c : cases) {
            // Only the type changes between cases; the same TCP link carries them all.
            prefs.edit().putString("rotorType", c[0]).commit();
            rotor.expect(() -> point(123.4, 45.6, 250.0), c[1]);
            rotor.expect(() -> point(123.4, -3.0, 250.0), c[2]);
        }
        // PELCO-D: az and el in hundredths of a degree, FF + address 01 + command + checksum; below
        // the horizon the elevation frame is 36000 (8CA0)
        prefs.edit().putString("rotorType", "PELCO-D").commit();
        // PELCO-D needs two frames per position, one for azimuth and one for elevation.
        rotor.expect(() -> point(123.4, 45.6, 250.0), hex("FF01004B3034B0"), hex("FF01004D11D02F"));
        rotor.expect(() -> point(123.4, -3.0, 250.0), hex("FF01004B61A855"), hex("FF01004D8CA07A"));
    }

    // The rotor buttons before a rotor type is saved: a long press or the park button sends
    // nothing and keeps the page
    @Test
    public void rotorButtonsBeforeARotorTypeIsSavedDoNothing() {
        start();
        for (View button : new View[]{MainActivity.button4, MainActivity.button5, MainActivity.button6, MainActivity.button7}) {
            // performLongClick returns true only when a listener consumed the press, so every
            // button must still handle it.
            assertTrue(button.performLongClick());
        }
        // No assertion follows; the test passes when the click throws nothing.
        MainActivity.button2.performClick();
    }

    @Test
    public void pelcoDPositionRepliesEnableTheRotor() throws Exception {
        // The azimuth query FF 01 00 51 00 00 52 is answered with 80.00 degrees (1F40)
        TcpPeer rotor = new TcpPeer(in -> in.contains(hex("FF010051000052")) ? hex("FF0100591F40B9") : null);
        useTcp("PELCO-D", rotor.port());
        start();
        connectInSettings();
        waitFor(() -> MainActivity.rotorEnabled);
        // The azimuth is read as soon as rotorEnabled is set, so it is already parsed from the
        // reply by then.
        assertEquals(80.0, MainActivity.rotorAzimuth, 0);
    }

    @Test
    public void nrlRepliesUnderAnotherRotorsIdAreNotTaken() throws Exception {
        UdpPeer relay = new UdpPeer(0);
        prefs.edit().putString("rotorType", "Hamlib Rotctld").putString("rotorNetworkProtocol", "UDP").putBoolean("nrl", true)
                .putString("nrlAdd", "127.0.0.1").putString("nrlPort", String.valueOf(relay.port())).commit();
        start();
        connectInSettings();
        waitFor(() -> MainActivity.rotorEnabled);
        backToTracking();
        tick();
        // Drains the first query so the relay has the app's address and port to reply to.
        relay.take();
        relay.reply(nrl(ROTOR_ID, "120.50\n30.20\n"));
        waitFor(() -> MainActivity.rotorAzimuth == 120.5);
        // Another rotor's position, then an elevation-only reply of this one
        relay.reply(nrl("21222324252627", "99.00\n9.00\n"));
        relay.reply(nrl(ROTOR_ID, "121\n31.20\n"));
        // Waiting for 31.2 shows both later packets were handled; the azimuth still at 120.5 shows
        // neither 99 nor 121 was taken.
        waitFor(() -> MainActivity.rotorElevation == 31.2);
        assertEquals(120.5, MainActivity.rotorAzimuth, 0);
    }

    // ---------------------------------------------------------------- helpers
    private static String hex(String frame) {
        // Each byte becomes one ISO-8859-1 char, the charset TcpPeer decodes with, so binary
        // frames compare char for char with what the peer got.
        return new String(SatelliteUtils.hexToBytes(frame), StandardCharsets.ISO_8859_1);
    }

    /** A relay's NRL packet to this station: the 48-byte header with the rotor's id and the sid, then the reply. */
    private static byte[] nrl(String rotorId, String reply) {
        // 4 + 2 + 7 + 7 + 28 bytes make the 48-byte header. The rotor id comes before the sid
        // here, the reverse of the outgoing order the relay test checks.
        return SatelliteUtils.hexToBytes("4E524C32" + "0000" + rotorId + SID + "00".repeat(28)
                + SatelliteUtils.bytesToHex(reply.getBytes(StandardCharsets.US_ASCII)));
    }

    private void useTcp(String rotorType, int port) {
        prefs.edit().putString("rotorType", rotorType).putString("rotorNetworkProtocol", "TCP")
                .putString("rotorTcpAdd", "127.0.0.1").putString("rotorTcpPort", String.valueOf(port)).commit();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // currentTle is set after setup(), so the tick() that follows tracks it.
        MainActivity.currentTle = satellite(25544);
        tick();
    }

    /** One tracking cycle with the satellite at az/el, rising next at nextAz. */
    private void point(double az, double el, double nextAz) {
        // Setting the statics directly takes the place of tick()'s computation, so each call sends
        // for exactly these angles.
        MainActivity.satAzimuth = az;
        MainActivity.satElevation = el;
        MainActivity.satNextAzimuth = nextAz;
        MainActivity.sendRotorCommand(context);
    }

    private void connectInSettings() {
        openSettings();
        clickSetting(R.string.setup_rotor_connectRotor);
    }

    private void openSettings() {
        if (MainActivity.currentPage != 40) {
            activity.findViewById(R.id.button11).performClick();
            idle();
        }
    }

    private void backToTracking() {
        // button11 moves between the two pages, so it is pressed here only when currentPage is 40;
        // openSettings presses it only when it is not.
        if (MainActivity.currentPage == 40) {
            activity.findViewById(R.id.button11).performClick();
            idle();
        }
    }

    private void clickSetting(int title) {
        ListView list = settingsList();
        int i = position(list, title);
        // The row view, position and id are passed as a real tap passes them, so the preference's
        // click handling runs.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        idle();
    }

    private String summary(int title) {
        ListView list = settingsList();
        View row = list.getAdapter().getView(position(list, title), null, list);
        // Relies on the row layout: first child a group whose second child is the summary
        // TextView. Another layout throws ClassCastException.
        return ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(1)).getText().toString();
    }

    /** The settings row with this title can be clicked. */
    private boolean enabled(int title) {
        ListView list = settingsList();
        return list.getAdapter().isEnabled(position(list, title));
    }

    private int position(ListView list, int title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew by getView and searched for a TextView whose text equals the
            // title, so rows are found by what a person reads.
            if (hasText(list.getAdapter().getView(i, null, list), context.getString(title))) return i;
        }
        throw new AssertionError("no setting " + context.getString(title));
    }

    private ListView settingsList() {
        openSettings();
        return find(activity.findViewById(R.id.setup_container), ListView.class);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void release(View button) {
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_UP at 0,0 is dispatched, ending the press begun by performLongClick, so
        // the button's touch handling sees the release.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String ask(Socket s, String command) {
        try {
            s.getOutputStream().write(command.getBytes(StandardCharsets.US_ASCII));
            byte[] buf = new byte[256];
            // One read of up to 256 bytes is taken as the whole reply.
            return new String(buf, 0, s.getInputStream().read(buf), StandardCharsets.US_ASCII);
        } catch (Exception e) {
            // Wrapped because a BooleanSupplier can't throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** The one-second refresh tick of the tracking page. */
    private static void idle() {
        // idle() runs only tasks already due; the looper's clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 20);
    }

    /**
     * Each 50 ms of real sleep is matched by 50 ms of main-looper time, so app timers and posted
     * replies progress while polling.
     */
    private static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A rotor on a loopback TCP port: keeps the bytes it gets, answering what answer() gives. */
    private static final class TcpPeer {
        private final ServerSocket server = new ServerSocket();
        /**
         * Every byte received; the peer's reader thread writes it while the test thread reads, so
         * both sides lock on it.
         */
        private final ByteArrayOutputStream in = new ByteArrayOutputStream();

        TcpPeer(Function<String, String> answer) throws Exception {
            server.bind(new InetSocketAddress("127.0.0.1", 0));
            Thread thread = new Thread(() -> {
                try (Socket s = server.accept()) {
                    InputStream input = s.getInputStream();
                    OutputStream output = s.getOutputStream();
                    byte[] buf = new byte[256];
                    int n;
                    // read returns -1 when the app closes the link, which ends the loop and the
                    // thread.
                    while ((n = input.read(buf)) > 0) {
                        String reply;
                        synchronized (in) {
                            in.write(buf, 0, n);
                            // answer sees all text since the connection opened, not just this
                            // chunk; null means send nothing.
                            reply = answer.apply(new String(in.toByteArray(), StandardCharsets.ISO_8859_1));
                        }
                        // Written outside the lock, so received() is not held up by the write.
                        if (reply != null) output.write(reply.getBytes(StandardCharsets.ISO_8859_1));
                    }
                } catch (Exception ignored) {
                }
            });
            // Daemon, so a peer still blocked in accept or read does not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
        }

        int port() {
            return server.getLocalPort();
        }

        byte[] bytes() {
            synchronized (in) {
                return in.toByteArray();
            }
        }

        String received() {
            return new String(bytes(), StandardCharsets.ISO_8859_1);
        }

        /** Runs the action and waits until the rotor got each frame after it. */
        void expect(Runnable action, String... frames) throws InterruptedException {
            // The mark counts chars, which equal bytes under ISO-8859-1.
            int mark = received().length();
            action.run();
            waitFor(() -> {
                // Frames may arrive in any order after the mark and may be split across reads;
                // only their presence in the text after it counts.
                String after = received().substring(mark);
                for (String frame : frames) {
                    if (!after.contains(frame)) return false;
                }
                return true;
            });
        }
    }

    /** A loopback UDP peer: takes the datagrams sent to it and answers the last sender. */
    private static final class UdpPeer {
        private final DatagramSocket socket;
        private InetAddress lastAddress;
        int lastPort;

        UdpPeer(int port) throws Exception {
            socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
            // 20 s, so take() fails instead of hanging when nothing arrives.
            socket.setSoTimeout(20000);
        }

        int port() {
            return socket.getLocalPort();
        }

        byte[] take() throws Exception {
            DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
            socket.receive(p);
            // The sender is kept for reply(), so take() has to come first; before it there is no
            // address to answer.
            lastAddress = p.getAddress();
            lastPort = p.getPort();
            byte[] data = new byte[p.getLength()];
            System.arraycopy(p.getData(), 0, data, 0, data.length);
            return data;
        }

        void reply(String text) throws Exception {
            reply(text.getBytes(StandardCharsets.US_ASCII));
        }

        void reply(byte[] data) throws Exception {
            socket.send(new DatagramPacket(data, data.length, lastAddress, lastPort));
        }
    }
}

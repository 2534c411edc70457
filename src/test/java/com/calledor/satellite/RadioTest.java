/*
 * Drives the radio link under Robolectric. Each test writes radio settings to shared preferences,
 * builds MainActivity on a satellite with both links and taps the connect row in the settings
 * list. It then returns to tracking and runs tick() to compute the Doppler frequencies, then
 * cycle(), which stands for the service's one-second cycle. What the radio got is read back from
 * rigctld, or by draining a loopback socket into hex strings. MainActivity's fields are static and
 * outlive a test, so @After releases the radio and waits for both radioActive flags to fall before
 * the peer sockets close.
 */
package com.calledor.satellite;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.preference.Preference;

import com.calledor.satellite.utils.Favorites;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import uk.me.g4dpz.satellite.TLE;

import static com.calledor.satellite.TestSupport.RIGCTLD_PORT;
import static com.calledor.satellite.TestSupport.askRigctld;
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
 * The radio link as a person uses it: radio settings, connect from the settings page, the tracking
 * page's tick computes the Doppler-corrected frequencies, and the one-second cycle sends them.
 * rigctld (Hamlib's dummy radio, on 127.0.0.1:4532) is read back; other protocols go to a
 * loopback listener that keeps the bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * Set by startTracking(); the click helpers find settings rows through this activity's views.
     */
    private MainActivity activity;
    /**
     * Loopback sockets standing in for radios, closed in disconnect() only after the radio has
     * been released.
     */
    private final List<AutoCloseable> peers = new ArrayList<>();

    @Before
    public void settings() {
        // commit() rather than apply() so the values are stored before the activity reads them.
        // Both radio interfaces start as Network with nrl off; the relay test turns nrl on.
        prefs().edit()
                .putBoolean("initStatus", true)
                .putBoolean("advancedSetup", true)
                .putString("userLatitude", "39.9")
                .putString("userLongitude", "116.4")
                .putString("userAltitude", "50")
                .putString("radioInterface", "Network")
                .putString("radio2Interface", "Network")
                .putBoolean("nrl", false)
                .commit();
    }

    @After
    public void disconnect() throws Exception {
        // Called even when a test already disconnected radio 1. The wait covers radio 2 too
        // because the dual-radio tests connect it.
        MainActivity.radio.release();
        waitFor(() -> !MainActivity.radioActive[1] && !MainActivity.radioActive[2]);
        for (AutoCloseable peer : peers) peer.close();
    }

    @Test
    public void cycleTunesRigctldToTheDopplerFrequencyAndMode() throws Exception {
        prefs().edit()
                .putString("radioType", "Hamlib Rigctld")
                .putString("radioNetworkProtocol", "TCP")
                .putString("radioTcpAdd", "127.0.0.1")
                .putString("radioTcpPort", RIGCTLD_PORT)
                .putString("radioSynData", "All data")
                .commit();
        startTracking();
        clickConnect(true);
        // 3 s on, the entry can be clicked again and the radio's rows are locked while it is connected
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(enabled(Setup.connectRadioPreference));
        assertFalse(enabled(Setup.radioTypePreference));

        backToTracking();
        tick();
        // The tracking panel tells that the radio is connected
        String connected = activity.getString(R.string.setup_connection_status_Connected);
        assertTrue(MainActivity.textView7.getText().toString().contains(activity.getString(R.string.trac_info_show_radio, connected)));
        // Read before cycle(), with no tick() in between, so these are the values the cycle sends.
        long down = MainActivity.downFrequencyDoppler;
        long up = MainActivity.upFrequencyDoppler;
        cycle();

        // The uplink goes out after the downlink and the mode, so once rigctld has it, it has all
        waitFor(() -> rigctld("i\n").equals(up + "\n"));
        assertEquals(down + "\n", rigctld("f\n"));
        // Only the first line of rigctld's m answer is compared; the passband line after it is
        // ignored.
        assertEquals(MainActivity.radioMode, rigctld("m\n").split("\n")[0]);
    }

    @Test
    public void udpGetsTheIcomFramesOnlyWhenChangedAndStopsOnDisconnect() throws Exception {
        // The settings take the socket's ephemeral port, so every test gets a free one.
        DatagramSocket radio = udpPeer();
        prefs().edit()
                .putString("radioType", "ICOM IC-705")
                .putString("radioNetworkProtocol", "UDP")
                .putString("radioUdpAdd", "127.0.0.1")
                .putString("radioUdpPort", String.valueOf(radio.getLocalPort()))
                .putString("radioSynData", "Freq+Mode")
                .commit();
        startTracking();
        clickConnect(true);

        backToTracking();
        tick();
        cycle();
        // With radioSynData Freq+Mode, the first cycle sends exactly these five frames in this
        // order. The frequency field is bcd() of the Doppler downlink, and the mode field comes
        // from icomMode().
        assertEquals(Arrays.asList(
                "FEFEA4E00700FD",
                "FEFEA4E02500" + bcd(MainActivity.downFrequencyDoppler) + "FD",
                "FEFEA4E02600" + icomMode(MainActivity.radioMode) + "0001FD",
                "FEFEA4E00F01FD",
                "FEFEA4E01C00FD"), datagrams(radio));

        // Nothing moved: only the VFO select and the status query go out again
        cycle();
        assertEquals(Arrays.asList("FEFEA4E00700FD", "FEFEA4E01C00FD"), datagrams(radio));

        // The connect entry is clickable again only 3 s after a click, so four seconds of virtual
        // time pass before the disconnect tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        clickConnect(false);
        // The downlink is moved by 1 kHz so that a still-connected radio would have a change to
        // send. The empty list then shows nothing went out.
        MainActivity.downFrequencyDoppler += 1000;
        cycle();
        assertEquals(new ArrayList<String>(), datagrams(radio));
    }

    @Test
    public void udpWithNrlGoesThroughTheRelayUnderTheRadioId() throws Exception {
        // With nrl on, the radio's own address and port are left unset, and every frame goes to
        // this relay socket.
        DatagramSocket relay = udpPeer();
        prefs().edit()
                .putBoolean("nrl", true)
                .putString("nrlAdd", "127.0.0.1")
                .putString("nrlPort", String.valueOf(relay.getLocalPort()))
                .putString("sid", "0123456789ABCD")
                .putString("radioId", "00000000000001")
                .putString("radioType", "ICOM IC-705")
                .putString("radioNetworkProtocol", "UDP")
                .putString("radioSynData", "Freq+Mode")
                .commit();
        startTracking();
        clickConnect(true);

        backToTracking();
        tick();
        cycle();
        // 48-byte header: "NRL2", the length + 48 as two ASCII digits, sid, radioId, 05000000,
        // "DTrac" and 19 zero bytes; then the CI-V frame
        String header = "4E524C32" + hex("55".getBytes(StandardCharsets.US_ASCII)) + "0123456789ABCD" + "00000000000001"
                + "05000000" + hex("DTrac".getBytes(StandardCharsets.US_ASCII)) + "00".repeat(19);
        // Only the first datagram is checked. Its length field is 55 because the CI-V frame is 7
        // bytes and the header adds 48.
        assertEquals(header + "FEFEA4E00700FD", datagrams(relay).get(0));
    }

    @Test
    public void dualRadioSendsEachRadioItsOwnProtocolAndSyncData() throws Exception {
        DatagramSocket radio2 = udpPeer();
        prefs().edit()
                .putBoolean("dualRadioOperationMode", true)
                .putString("radioType", "Hamlib Rigctld")
                .putString("radioNetworkProtocol", "TCP")
                .putString("radioTcpAdd", "127.0.0.1")
                .putString("radioTcpPort", RIGCTLD_PORT)
                .putString("radioSynData", "All data")
                .putString("radio2Type", "CalleDor Radio")
                .putString("radio2NetworkProtocol", "UDP")
                .putString("radio2UdpAdd", "127.0.0.1")
                .putString("radio2UdpPort", String.valueOf(radio2.getLocalPort()))
                .putString("radio2SynData", "Freq+Split+Tone+Tx")
                .commit();
        startTracking();
        // Both rows are tapped before waiting, so the two connects run together; the wait needs
        // both flags.
        clickSetting(() -> Setup.connectRadioPreference);
        clickSetting(() -> Setup.connectRadio2Preference);
        waitFor(() -> MainActivity.radioActive[1] && MainActivity.radioActive[2]);

        backToTracking();
        tick();
        long down = MainActivity.downFrequencyDoppler;
        long up = MainActivity.upFrequencyDoppler;
        cycle();

        // Waiting on rigctld's downlink shows radio 1 has had its cycle before radio 2's datagrams
        // are drained.
        waitFor(() -> rigctld("f\n").equals(down + "\n"));
        // Radio 2 follows radio2SynData, which leaves out the mode frame
        assertEquals(Arrays.asList(
                "FDFD0300" + String.format("%04X", (int) (MainActivity.toneFreq * 10)) + "FCFC",
                "FDFD01" + String.format("%08X%08X", down, up) + "FCFC",
                "FDFD0000FCFC",
                "FDFD0902" + hex(MainActivity.currentTle.getName().getBytes(StandardCharsets.UTF_8)) + "FCFC"),
                datagrams(radio2));
    }

    @Test
    public void debugPanelSendsTypedHexToRadio2AndLogsIt() throws Exception {
        // A TCP listener stands for radio 2, so the raw bytes the debug panel sends can be read.
        ServerSocket radio2 = new ServerSocket(0);
        peers.add(radio2);
        prefs().edit()
                .putBoolean("dualRadioOperationMode", true)
                .putBoolean("appDebug", true)
                .putInt("debugType", 2)
                .putString("radioType", "ICOM IC-705")
                .putString("radio2Type", "ICOM IC-705")
                .putString("radio2NetworkProtocol", "TCP")
                .putString("radio2TcpAdd", "127.0.0.1")
                .putString("radio2TcpPort", String.valueOf(radio2.getLocalPort()))
                .commit();
        startTracking();
        clickSetting(() -> Setup.connectRadio2Preference);
        // accept() blocks until the app's radio-2 client connects, which the settings tap starts.
        Socket link = radio2.accept();
        peers.add(link);
        waitFor(() -> MainActivity.radioActive[2]);

        backToTracking();
        tick();
        MainActivity.debugCommandEdit.setText("FEFEA4E003FD");
        MainActivity.debugSendButton.performClick();

        link.setSoTimeout(2000);
        byte[] frame = new byte[6];
        InputStream in = link.getInputStream();
        // A TCP read may return fewer bytes than asked, so it loops until all six have arrived;
        // the 2 s timeout fails the test if they never do.
        for (int n = 0; n < frame.length; ) n += in.read(frame, n, frame.length - n);
        assertArrayEquals(new byte[]{(byte) 0xFE, (byte) 0xFE, (byte) 0xA4, (byte) 0xE0, 0x03, (byte) 0xFD}, frame);
        // This waitFor only sleeps, so the check idles the main looper itself to let work posted
        // there update the panel text.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return MainActivity.debugTextView.getText().toString().contains("TX:");
        });
    }

    @Test
    public void toneIsSwitchedOnAgainAfterASatelliteWithoutTone() throws Exception {
        DatagramSocket radio = udpPeer();
        startTracking();
        // The tone-on frame of each radio type
        String[][] types = {{"ICOM IC-7000", "FEFE70E0164201FD"}, {"ICOM IC-9700", "FEFEA2E0164201FD"},
                {"YAESU FT-847", "4AFFFFFF2A"}, {"KENWOOD TS-2000", hex("TO1;".getBytes(StandardCharsets.US_ASCII))}};
        // Every type reuses the same socket and disconnects at the end of its pass, so the next
        // type can be stored.
        for (String[] type : types) {
            useUdpRadio(type[0], radio, "All data");
            clickConnect(true);
            backToTracking();
            // ISS (67.0 Hz tone), FO-29 (no tone), then the ISS again
            track(satellite(25544));
            // The first ISS cycle already has to carry this type's tone-on frame.
            cycle();
            assertTrue(type[0], datagrams(radio).contains(type[1]));
            track(satellite(24278));
            cycle();
            // Drains the frames sent for FO-29 so the next check sees only what the return to the
            // ISS sends.
            datagrams(radio);
            track(satellite(25544));
            cycle();
            // This assertion is the point of the test: after the satellite without tone, tone-on
            // has to appear again.
            assertTrue(type[0], datagrams(radio).contains(type[1]));

            // Disconnected to change the type; the entry can be clicked again 3 s after each click
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            clickConnect(false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
    }

    @Test
    public void kenwoodFrequenciesKeepAsciiDigitsInAnArabicLocale() throws Exception {
        DatagramSocket radio = udpPeer();
        startTracking();
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide and shared with later tests, so finally restores it even
        // when an assertion fails.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            for (String type : new String[]{"KENWOOD", "KENWOOD TH-D74/75"}) {
                useUdpRadio(type, radio, "Freq+Split+Tone+Tx");
                clickConnect(true);
                backToTracking();
                tick();
                cycle();
                List<String> frames = datagrams(radio);
                // Expected frames are formatted with Locale.ROOT so they hold ASCII digits;
                // formatting under the ar-EG default gives other digit characters, which would not
                // match. The field is ten digits wide, so 435010000 becomes 0435010000.
                assertTrue(type, frames.contains(hex(String.format(Locale.ROOT, "FQ 1,%010d\r", MainActivity.downFrequencyDoppler).getBytes(StandardCharsets.US_ASCII))));
                assertTrue(type, frames.contains(hex(String.format(Locale.ROOT, "FQ 0,%010d\r", MainActivity.upFrequencyDoppler).getBytes(StandardCharsets.US_ASCII))));

                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                clickConnect(false);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    // ---------------------------------------------------------------- the person's steps

    /** The tracking page on a satellite of the catalogue that has a downlink and an uplink. */
    private void startTracking() {
        // setup() takes the activity through create, start, resume and visible before the
        // satellite is chosen.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        track(linearOrFmSatellite());
    }

    /** The tracking page on this satellite. */
    private static void track(TLE tle) {
        // The three fields below are cleared along with currentTle, so nothing set for an earlier
        // satellite is left when tick() runs.
        MainActivity.currentTle = tle;
        MainActivity.currentGroundStation = null;
        MainActivity.currentPassPredictor = null;
        MainActivity.currentSatellite = null;
        tick();
    }

    /** A loopback UDP socket that stands for the radio, closed after the test. */
    private DatagramSocket udpPeer() throws SocketException {
        DatagramSocket peer = new DatagramSocket(0);
        // This 500 ms timeout is what ends datagrams(): half a second of silence counts as the end
        // of a cycle's frames.
        peer.setSoTimeout(500);
        peers.add(peer);
        return peer;
    }

    /** Taps radio 1's connect entry and waits until it is connected, or disconnected. */
    private void clickConnect(boolean connected) throws Exception {
        clickSetting(() -> Setup.connectRadioPreference);
        // connected is the flag value to wait for, so the same tap serves both connect and
        // disconnect; the wait fails after 10 s.
        waitFor(() -> MainActivity.radioActive[1] == connected);
    }

    /** Radio 1 of this type on the loopback UDP socket. */
    private static void useUdpRadio(String type, DatagramSocket radio, String synData) {
        // Only radio 1's keys change; commit() stores them before the connect tap that follows.
        prefs().edit()
                .putString("radioType", type)
                .putString("radioNetworkProtocol", "UDP")
                .putString("radioUdpAdd", "127.0.0.1")
                .putString("radioUdpPort", String.valueOf(radio.getLocalPort()))
                .putString("radioSynData", synData)
                .commit();
    }

    /** From the settings page, the menu button that leads back to tracking. */
    private void backToTracking() {
        // The click's posted work runs in idle() before the test goes on.
        activity.findViewById(R.id.button11).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings page and taps the row of the preference. */
    private void clickSetting(Supplier<Preference> row) {
        // button11 is pressed only when currentPage is not 40, since the same button is also what
        // backToTracking() presses to leave.
        if (MainActivity.currentPage != 40) {
            activity.findViewById(R.id.button11).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = findList(activity.findViewById(R.id.setup_container));
        int i = position(row.get());
        // performItemClick is given a freshly built row view, its position and the adapter's id,
        // as a real tap passes them, so the preference's click handling runs.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings row of the preference can be clicked. */
    private boolean enabled(Preference preference) {
        return findList(activity.findViewById(R.id.setup_container)).getAdapter().isEnabled(position(preference));
    }

    private int position(Preference preference) {
        ListAdapter adapter = findList(activity.findViewById(R.id.setup_container)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the Preference object Setup holds, so only that
            // same instance in the shown list is found.
            if (adapter.getItem(i) == preference) return i;
        }
        throw new AssertionError("no row for the preference");
    }

    /** The one-second cycle of the DataSyncService. */
    private static void cycle() {
        // The tests take this call as the whole one-second cycle; radio frames are read back after
        // it.
        MainActivity.sendRotorCommand(MainActivity.appContext);
    }

    // ---------------------------------------------------------------- helpers

    private static TLE linearOrFmSatellite() {
        // Favorites are scanned in their list order. The first with both links set, no inversion
        // and one of the listed modes wins, provided allSatTle also holds a TLE with its catalogue
        // number; a favorite without one is passed over.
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

    private static ListView findList(View view) {
        // Depth-first; the first ListView found is returned, and null means the subtree has none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** Asks rigctld and returns its whole answer; a connection it resets is asked again. */
    private static String rigctld(String command) throws Exception {
        // Attempts run 1 to 3. The first two SocketExceptions are retried after 200 ms and the
        // third is thrown. Other exceptions are not caught.
        for (int attempt = 1; ; attempt++) {
            try {
                return askRigctld(command);
            } catch (SocketException e) {
                if (attempt == 3) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** The datagrams that arrive until the radio has been quiet for half a second, as hex. */
    private static List<String> datagrams(DatagramSocket socket) throws Exception {
        List<String> frames = new ArrayList<>();
        while (true) {
            // A fresh 512-byte buffer per datagram, so a longer one would be cut to 512 bytes.
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                return frames;
            }
            // Only getLength() bytes are kept, not the whole buffer.
            frames.add(hex(Arrays.copyOf(packet.getData(), packet.getLength())));
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        // b & 0xFF maps the signed byte to 0–255, so 0xFE prints as FE and not as a negative
        // value.
        for (byte b : bytes) s.append(String.format("%02X", b & 0xFF));
        return s.toString();
    }

    /** CI-V frequency: ten digits, two per byte, lowest pair first. */
    private static String bcd(long hz) {
        // Locale.US keeps the digits ASCII. For 435010000, padding gives 0435010000, and the pairs
        // from index 8 down to 0 are 00, 00, 01, 35, 04, so the result is 0000013504.
        String digits = String.format(Locale.US, "%010d", hz);
        StringBuilder s = new StringBuilder();
        for (int i = 8; i >= 0; i -= 2) s.append(digits, i, i + 2);
        return s.toString();
    }

    private static String icomMode(String mode) {
        // Any mode not listed, FM among the test satellites, maps to 05.
        switch (mode) {
            case "LSB": return "00";
            case "USB": return "01";
            case "AM": return "02";
            case "CW": return "03";
            default: return "05";
        }
    }

    private interface Check {
        boolean done() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        // Polls every 50 ms for up to ten seconds of wall time. The main looper is not advanced
        // here, so a check that needs main-thread work must idle it itself.
        long end = System.currentTimeMillis() + 10000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(50);
        }
    }
}

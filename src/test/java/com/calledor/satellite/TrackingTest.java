/*
 * Drives MainActivity's tracking page under Robolectric, with preferences seeded as if the first
 * run were done. What its static views and fields show is compared with values the test computes
 * itself. Each test starts the activity with start, selects a catalogue entry with pick, and fires
 * message 666 with tick. tick returns the exact moment the page computed for, so the reference
 * values use the same instant. Because the tracking state lives in statics, setup clears those
 * caches and teardown releases the radio. Tests that need a radio point it at a local rigctld and
 * poll its answers.
 */
package com.calledor.satellite;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calledor.satellite.utils.Favorites;
import com.calledor.satellite.utils.FrequencyDialWheel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import uk.me.g4dpz.satellite.GroundStationPosition;
import uk.me.g4dpz.satellite.PassPredictor;
import uk.me.g4dpz.satellite.SatPassTime;
import uk.me.g4dpz.satellite.SatPos;
import uk.me.g4dpz.satellite.SatelliteFactory;
import uk.me.g4dpz.satellite.TLE;

import unnamed.FrequencyRange;
import unnamed.TleIo;
import unnamed.TleRecord2;

import static com.calledor.satellite.TestSupport.RIGCTLD_PORT;
import static com.calledor.satellite.TestSupport.rigctldAnswer;
import static com.calledor.satellite.TestSupport.waitFor;
import static com.calledor.satellite.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tracking page as a person uses it: the first-run set-up done, a position set, a satellite
 * picked from the catalogue, and the page's one-second tick. What the page shows is checked
 * against predict4java (satellites) or the NOAA solar formulae (the Sun) for the same moment.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * The same site is written into the position preferences and used for every reference
     * GroundStationPosition, so the page and the test compute for one place.
     */
    private static final double LAT = 39.9, LON = 116.4, ALT = 50;

    /**
     * The last activity started by start or by the layout test's controller; used for
     * findViewById.
     */
    private MainActivity activity;

    @Before
    public void firstRunDone() {
        // The defaults the first-run set-up (MainMenuClickListener option 7) writes, and a position
        prefs().edit()
                .putString("minActiveEl", "0")
                .putBoolean("aosReminder", true)
                .putBoolean("displayDetails", true)
                .putBoolean("locationAutoUpdate", false)
                .putBoolean("compassMode", false)
                .putString("rotorType", "CalleDor Rotor")
                .putString("rotorInterface", "Network")
                .putString("rotorNetworkProtocol", "TCP")
                .putString("attitudeSensor", "Disable")
                .putString("magneticDeclination", "0")
                .putString("radioType", "CalleDor Radio")
                .putString("radioInterface", "Bluetooth")
                .putString("radioNetworkProtocol", "TCP")
                .putString("radioSynData", "All data")
                .putBoolean("initStatus", true)
                .putString("userLatitude", String.valueOf(LAT))
                .putString("userLongitude", String.valueOf(LON))
                .putString("userAltitude", String.valueOf(ALT))
                .commit();
        // The tracking caches are statics; a run before this one may have left them for
        // another place and time
        MainActivity.currentGroundStation = null;
        // Nulling the cached predictor and satellite means they are rebuilt from this test's
        // position and selection.
        MainActivity.currentPassPredictor = null;
        MainActivity.currentSatellite = null;
        // Date(0) puts the stored LOS time at the epoch, earlier than any test moment.
        MainActivity.satLosTime = new Date(0);
    }

    @After
    public void disconnect() throws Exception {
        // The release finishes in the background, so radioActive[1] is polled until it is false.
        // Otherwise the next test could start with a connection still marked active.
        MainActivity.radio.release();
        waitFor(() -> !MainActivity.radioActive[1]);
    }

    // Job 1: position, countdown and Doppler of the current satellite, every tick
    @Test
    public void tickShowsWhatPredict4javaGivesForTheMoment() throws Exception {
        // Stored before start, so the activity already sees it when it is created.
        prefs().edit().putBoolean("countdownMode", true).commit();
        start();
        pick(25544);
        // The references below use this returned moment, not the clock after the tick, so the
        // rounded strings can match exactly.
        Date now = tick();

        TLE iss = MainActivity.currentTle;
        assertEquals(25544, iss.getCatnum());
        GroundStationPosition station = new GroundStationPosition(LAT, LON, ALT);
        // predict4java gives angles in radians. round1 rounds to one decimal, half up, so the
        // title strings can be compared exactly.
        SatPos pos = SatelliteFactory.createSatellite(iss).getPosition(station, now);
        assertEquals("AZ" + round1(Math.toDegrees(pos.getAzimuth())) + "\u00B0", text(MainActivity.textView8));
        assertEquals("EL" + round1(Math.toDegrees(pos.getElevation())) + "\u00B0", text(MainActivity.textView9));

        // favorites.txt: ISS downlink 437.800 MHz, uplink 145.990 MHz
        PassPredictor predictor = new PassPredictor(iss, station);
        // Doppler-shifted frequencies in Hz. The link views show them in MHz with three decimals,
        // the panel with six.
        long down = predictor.getDownlinkFreq(437800000L, now);
        long up = predictor.getUplinkFreq(145990000L, now);
        assertEquals(String.format(Locale.US, "%.3f", down / 1e6), text(MainActivity.textViewDownLink));
        assertEquals(String.format(Locale.US, "%.3f", up / 1e6), text(MainActivity.textViewUpLink));

        String panel = text(MainActivity.textView7);
        assertTrue(panel, panel.contains("RX: 437.800->" + String.format(Locale.US, "%.6f", down / 1e6) + " MHz"));
        assertTrue(panel, panel.contains("TX: 145.990->" + String.format(Locale.US, "%.6f", up / 1e6) + " MHz"));
        assertTrue(panel, panel.contains("Range: " + round1(pos.getRange()) + " km"));
        assertTrue(panel, panel.contains("Alt: " + round1(pos.getAltitude()) + " km"));
        // The countdown to AOS, or to LOS during a pass
        SatPassTime pass = predictor.nextSatPass(now, true);
        // If the pass found with the flag set already ended before now, the search is repeated
        // with the flag cleared.
        if (pass.getEndTime().before(now)) pass = predictor.nextSatPass(now, false);
        long remaining = pass.getStartTime().getTime() - now.getTime();
        // A negative time to AOS means a pass is under way, so the countdown is to LOS. For
        // example, AOS 90 s ago and LOS in 400 s give 400 000 ms.
        if (remaining < 0) remaining = pass.getEndTime().getTime() - now.getTime();
        // Everything but digits and spaces is removed, leaving three numbers: hours, minutes,
        // seconds. For example, 1 23 45 gives 3600 + 1380 + 45 = 5025 s.
        String[] hms = line(panel, "Time: Remaining ").replaceAll("[^0-9 ]", "").trim().split(" +");
        long shown = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        // A 2-second tolerance allows for the shown countdown being in whole seconds.
        assertEquals(remaining / 1000, shown, 2);
        assertEquals(iss.getName(), text(MainActivity.textView6));
        // The radar has the pass track, the satellite and the antenna
        assertFalse(MainActivity.tracImageView.satPositions.isEmpty());
        // A delta of 0 requires the radar's first satPos value to equal the azimuth in the title
        // exactly.
        assertEquals(number(text(MainActivity.textView8)), MainActivity.tracImageView.satPos[0], 0);
    }

    // Job 2: the Sun (catalogue number 1) through CelestialTracker
    @Test
    public void sunIsTrackedWhereTheSolarFormulaeHaveIt() {
        start();
        pick(1);
        Date now = tick();

        assertEquals("SUN", text(MainActivity.textView6));
        // noaaSun leaves out refraction, so the elevation tolerance is 0.15°. The range tolerance,
        // 0.1 % of the Sun's distance, is about 150 000 km.
        double[] sun = noaaSun(now.getTime(), LAT, LON);
        assertEquals(sun[0], number(text(MainActivity.textView8)), 0.15);
        assertEquals(sun[1], number(text(MainActivity.textView9)), 0.15);
        assertEquals(sun[2], MainActivity.satRange, sun[2] * 0.001);
        // The panel must contain satRange's own string form, unrounded.
        assertTrue(text(MainActivity.textView7).contains("Range: " + MainActivity.satRange + " km"));
    }

    // Before a satellite is chosen the tick shows the panel, with no name in the title
    @Test
    public void tickBeforeASatelliteIsChosen() {
        start();
        // Clearing currentTle after start makes the tick run with no satellite chosen.
        MainActivity.currentTle = null;
        tick();
        assertEquals("", text(MainActivity.textView6));
        assertTrue(text(MainActivity.textView7).startsWith("Time: "));
    }

    // Job 3: the dial moves the tuning offset within the transponder; shown and sent frequencies follow
    @Test
    public void dialTunesTheTransponderAndTheRadioFollows() throws Exception {
        rigctldRadio();
        start();
        // The connection opens in the background. waitFor idles the looper until radioActive[1] is
        // set, before any frequency is sent.
        MainActivity.radio.toggleTcp(1);
        waitFor(() -> MainActivity.radioActive[1]);
        // FO-29: downlink 435.800-435.900 MHz, inverting, uplink 145.900-146.000 MHz
        pick(24278);
        tick();

        // After the long press, the dial's limits are FO-29's downlink edges in MHz.
        MainActivity.upFreqButton.performLongClick();
        FrequencyDialWheel dial = MainActivity.freqDial;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(435.8, dial.getMinFreqMHz(), 1e-9);
        assertEquals(435.9, dial.getMaxFreqMHz(), 1e-9);

        // A clockwise turn of about a quarter
        float r = dial.outerRadius * 0.8f;
        long t = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dial.centerX + r, dial.centerY, 0));
        for (int a = 30; a <= 120; a += 30) {
            double rad = Math.toRadians(a);
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    (float) (dial.centerX + r * Math.cos(rad)), (float) (dial.centerY + r * Math.sin(rad)), 0));
        }
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dial.centerX, dial.centerY - r, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        int offset = MainActivity.adjustFrequency;
        // adjustFrequency is in Hz and the dial offset in kHz. For example, 12.345 kHz must equal
        // 12 345.
        assertEquals(Math.round(dial.getOffsetKhz() * 1000), offset);
        assertTrue(offset > 5000 && offset < 100000);
        // The offset is also stored in FO-29's favourite entry.
        assertEquals(offset, Favorites.getFavorites(24278).getAdjust_freq());

        Date now = new Date(MainActivity.now.getTime());
        PassPredictor predictor = new PassPredictor(MainActivity.currentTle, new GroundStationPosition(LAT, LON, ALT));
        // The transponder inverts, so an offset above the downlink's lower edge is taken off the
        // uplink's upper edge. For example, 25 000 Hz gives 435.825 and 145.975 MHz before
        // Doppler.
        long down = predictor.getDownlinkFreq(435800000L + offset, now);
        long up = predictor.getUplinkFreq(146000000L - offset, now);
        // The text shows three-decimal MHz, so 1.1 kHz is allowed, just over one display step.
        assertEquals(down / 1e6, number(text(MainActivity.textViewDownLink)), 0.0011);
        assertEquals(up / 1e6, number(text(MainActivity.textViewUpLink)), 0.0011);
        assertEquals(down, MainActivity.downFrequencyDoppler, 5);
        // The radio was sent the tuned downlink
        long sent = MainActivity.downFrequencyDoppler;
        // rigctld's f command answers the current frequency in Hz and a newline. Polling until it
        // equals the Doppler value shows the app sent the tuned downlink.
        waitFor(() -> rigctldAnswer("f\n").equals(sent + "\n"));

        // Turned back past the lower edge, the dial stops there and the offset goes back to 0
        double end = Math.toRadians(120);
        // The second turn starts where the first ended and goes back 360° anticlockwise, far past
        // the start of the first turn.
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                (float) (dial.centerX + r * Math.cos(end)), (float) (dial.centerY + r * Math.sin(end)), 0));
        for (int a = 90; a >= -240; a -= 30) {
            double rad = Math.toRadians(a);
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    (float) (dial.centerX + r * Math.cos(rad)), (float) (dial.centerY + r * Math.sin(rad)), 0));
        }
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dial.centerX + r, dial.centerY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Past the lower edge the offset stops at exactly 0, not a negative value, and the page
        // field and favourite entry match it.
        assertEquals(0, dial.getOffsetKhz(), 0);
        assertEquals(0, MainActivity.adjustFrequency);
        assertEquals(0, Favorites.getFavorites(24278).getAdjust_freq());
    }

    // Job 3: a long press on the RIT view resets the RIT
    @Test
    public void longPressOnRitResetsIt() throws Exception {
        start();
        // The transponder page stores a RIT of 1.5 kHz with the ISS entry
        FrequencyRange.forSatellite(25544).setRitFreq(1500);
        pick(25544);
        MainActivity.getMainHandler().sendEmptyMessage(210);
        Date now = tick();
        assertEquals("1.50KHz", text(MainActivity.ritView));
        PassPredictor predictor = new PassPredictor(MainActivity.currentTle, new GroundStationPosition(LAT, LON, ALT));
        assertEquals(predictor.getDownlinkFreq(437800000L, now) + 1500, MainActivity.downFrequencyDoppler);

        // The long press clears the RIT on the page and in the stored FrequencyRange, so the next
        // downlink has no offset.
        MainActivity.ritView.performLongClick();
        now = tick();
        assertEquals("0.00KHz", text(MainActivity.ritView));
        assertEquals(0, FrequencyRange.forSatellite(25544).ritFreq());
        assertEquals((long) predictor.getDownlinkFreq(437800000L, now), MainActivity.downFrequencyDoppler);
    }

    // Job 4: the normal, fold and small-window layouts, chosen as the code chooses them
    @Test
    public void layoutFollowsTheWindow() throws Exception {
        start();
        // With default qualifiers the layout has the dial, no pass list, and small-window mode
        // off.
        assertNotNull(activity.findViewById(R.id.freqDial));
        assertNull(activity.findViewById(R.id.listView0));
        assertFalse(MainActivity.smallWindowMode);
        // Each layout is checked in a new activity. setQualifiers changes the configuration for
        // activities built afterwards, so the previous one is finished first.
        activity.finish();

        RuntimeEnvironment.setQualifiers("sw600dp");
        start();
        assertNotNull(MainActivity.freqDial);
        // The fold layout lists the passes of the tracked satellite beside the radar
        assertEquals(activity.findViewById(R.id.listView0), MainActivity.listView0);
        // The adapter is polled, so it may be set some time after start has returned.
        waitFor(() -> MainActivity.listView0.getAdapter() != null);
        activity.finish();

        RuntimeEnvironment.setQualifiers("sw360dp");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Multi-window mode is set on the shadow before setup, so it is already in force when the
        // activity is created.
        shadowOf(controller.get()).setInMultiWindowMode(true);
        activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.smallWindowMode);
        assertNull(activity.findViewById(R.id.freqDial));
        assertNull(MainActivity.freqDial);
        // A tick is needed so the panel text exists in this layout before its lines are counted.
        tick();
        // The small window puts each item of the panel on its own line
        assertEquals(10, text(MainActivity.textView7).split("\n").length);
    }

    // Job 5: the page's menu and buttons
    @Test
    public void menuAndButtons() throws Exception {
        rigctldRadio();
        start();
        // Pass home and back
        activity.findViewById(R.id.button8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, MainActivity.currentPage);
        assertNull(MainActivity.freqDial);
        activity.findViewById(R.id.button8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, MainActivity.currentPage);
        assertNotNull(activity.findViewById(R.id.tracImageView));

        // Auto tracking needs a rotor: without one the next tick sets it back to manual
        MainActivity.button3.performClick();
        // The click changes autoTrac and the label at once, before any tick.
        assertTrue(MainActivity.autoTrac);
        assertEquals("Auto", text(MainActivity.button3));
        tick();
        assertFalse(MainActivity.autoTrac);
        assertEquals("Manual", text(MainActivity.button3));

        // A tap on the panel switches the AOS reminder
        assertTrue(text(MainActivity.textView7).contains("AOS tip: On"));
        // The panel is read after a tick, which rebuilds its text.
        MainActivity.textView7.performClick();
        tick();
        assertTrue(text(MainActivity.textView7).contains("AOS tip: Off"));

        // The debug panel: its target button goes rotor -> radio -> radio 2, and debug mode
        // puts the page's title to it
        activity.findViewById(R.id.buttonDebugType).performClick();
        assertEquals("Radio", text(activity.findViewById(R.id.buttonDebugType)));
        assertEquals(1, prefs().getInt("debugType", 0));
        // and its send button sends the typed command to that radio
        MainActivity.radio.toggleTcp(1);
        waitFor(() -> MainActivity.radioActive[1]);
        // The text is a raw rigctld command: F sets the frequency in Hz, and the newline ends it.
        // The f poll reads it back.
        MainActivity.debugCommandEdit.setText("F 145123000\n");
        activity.findViewById(R.id.buttonDebugSend).performClick();
        waitFor(() -> rigctldAnswer("f\n").equals("145123000\n"));
        // With appDebug stored, the next tick puts Debug mode in the page title.
        prefs().edit().putBoolean("appDebug", true).commit();
        tick();
        assertEquals("Debug mode", text(MainActivity.textView6));
    }

    // The up and down buttons keep the tuning offset inside the transponder: an FM repeater has none
    @Test
    public void frequencyButtonsStayInsideTheTransponder() {
        start();
        pick(25544);
        tick();
        // The ISS entry leaves no room for an offset, so the 1000 Hz step is refused with a toast
        // and adjustFrequency stays 0.
        MainActivity.upFreqButton.performClick();
        assertEquals(0, MainActivity.adjustFrequency);
        assertEquals("Frequency out of range", ShadowToast.getTextOfLatestToast());

        pick(24278);
        tick();
        // Each click is 1000 Hz. For FO-29, up gives 1000, the first down gives 0, and the second
        // down is stopped at the lower edge, so 0 remains.
        MainActivity.upFreqButton.performClick();
        assertEquals(1000, MainActivity.adjustFrequency);
        MainActivity.downFreqButton.performClick();
        MainActivity.downFreqButton.performClick();
        assertEquals(0, MainActivity.adjustFrequency);
    }

    // ---------------------------------------------------------------- helpers

    private void start() {
        // Builds and sets up a new activity, then runs what it posted. The first-run preferences
        // from setup must make the tracking page, currentPage 10, the start page.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, MainActivity.currentPage);
    }

    /** The radio set to Hamlib's rigctld on this machine. */
    private static void rigctldRadio() {
        prefs().edit()
                .putString("radioType", "Hamlib Rigctld")
                .putString("radioInterface", "Network")
                .putString("radioNetworkProtocol", "TCP")
                .putString("radioTcpAdd", "127.0.0.1")
                .putString("radioTcpPort", RIGCTLD_PORT)
                .commit();
    }

    /** Picks the catalogue entry with this number, as a tap in the satellite list does. */
    private static void pick(int catnum) {
        // Searches MainActivity.satList, which a started activity must have filled. choose comes
        // before initCacheVariables, so the caches are rebuilt for the new choice.
        for (TleRecord2 record : MainActivity.satList) {
            if (record.getCatnum() == catnum) {
                TleIo.choose(record);
                MainActivity.initCacheVariables();
                return;
            }
        }
        throw new AssertionError("not in the catalogue: " + catnum);
    }

    /** The one-second tick of the tracking page; gives the moment the page was computed for. */
    private static Date tick() {
        // Idling first empties the queue, so runOneTask runs just the 666 message.
        // MainActivity.now is copied before the final idle runs what the message posted. The copy
        // keeps the moment even if now is later changed in place.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity.getMainHandler().sendEmptyMessage(666);
        shadowOf(Looper.getMainLooper()).runOneTask();
        Date moment = new Date(MainActivity.now.getTime());
        shadowOf(Looper.getMainLooper()).idle();
        return moment;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    // The panel line that starts with the label, as "Range: 1234.5 km"
    private static String line(String panel, String label) {
        // Splits on newlines and on two spaces, so an item sharing a line with another is also
        // found.
        for (String l : panel.split("\n|  ")) {
            if (l.startsWith(label)) return l;
        }
        throw new AssertionError(label + " not in " + panel);
    }

    // "AZ123.4°" -> 123.4
    private static double number(String text) {
        // The minus sign is kept so negative angles parse.
        return Double.parseDouble(text.replaceAll("[^0-9.\\-]", ""));
    }

    private static double round1(double value) {
        // new BigDecimal(double) keeps the exact binary value. For example, 0.05 is stored as
        // 0.05000000000000000277…, which rounds up to 0.1.
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Solar azimuth, elevation (degrees, no refraction) and distance (km) by the NOAA solar
     * calculator's formulae (Meeus): equation of time, true solar time and hour angle.
     */
    private static double[] noaaSun(long millis, double lat, double lon) {
        // 2440587.5 is the Julian day of the Unix epoch. t counts Julian centuries from J2000.0.
        double jd = millis / 86400000.0 + 2440587.5;
        double t = (jd - 2451545.0) / 36525.0;
        // l0 is the Sun's mean longitude, m its mean anomaly, e the orbit's eccentricity and c the
        // equation of centre, angles in degrees.
        double l0 = (280.46646 + t * (36000.76983 + t * 0.0003032)) % 360;
        double m = 357.52911 + t * (35999.05029 - 0.0001537 * t);
        double e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
        double c = Math.sin(Math.toRadians(m)) * (1.914602 - t * (0.004817 + 0.000014 * t))
                + Math.sin(Math.toRadians(2 * m)) * (0.019993 - 0.000101 * t)
                + Math.sin(Math.toRadians(3 * m)) * 0.000289;
        double trueLong = l0 + c;
        double trueAnomaly = m + c;
        // The distance in astronomical units; the return value scales it by 149597870.7 km per
        // unit.
        double radius = (1.000001018 * (1 - e * e)) / (1 + e * Math.cos(Math.toRadians(trueAnomaly)));
        double omega = 125.04 - 1934.136 * t;
        // omega corrects the apparent longitude and the obliquity for nutation.
        double appLong = trueLong - 0.00569 - 0.00478 * Math.sin(Math.toRadians(omega));
        double meanObliq = 23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60;
        double obliq = meanObliq + 0.00256 * Math.cos(Math.toRadians(omega));
        double decl = Math.asin(Math.sin(Math.toRadians(obliq)) * Math.sin(Math.toRadians(appLong)));
        double y = Math.pow(Math.tan(Math.toRadians(obliq / 2)), 2);
        // The result is in minutes of time: the radian sum converted to degrees, times 4 minutes
        // per degree.
        double eqTime = 4 * Math.toDegrees(y * Math.sin(2 * Math.toRadians(l0))
                - 2 * e * Math.sin(Math.toRadians(m))
                + 4 * e * y * Math.sin(Math.toRadians(m)) * Math.cos(2 * Math.toRadians(l0))
                - 0.5 * y * y * Math.sin(4 * Math.toRadians(l0))
                - 1.25 * e * e * Math.sin(2 * Math.toRadians(m)));
        // Minutes since UTC midnight, kept non-negative for instants before the epoch. For
        // example, 04:00 UTC gives 240.
        double minutesOfDay = ((millis % 86400000L) + 86400000L) % 86400000L / 60000.0;
        // Adds the equation of time and 4 minutes per degree of east longitude. At 04:00 UTC and
        // 116.4° E, that is 240 + 465.6 = 705.6 minutes plus eqTime.
        double trueSolarTime = ((minutesOfDay + eqTime + 4 * lon) % 1440 + 1440) % 1440;
        // The hour angle in degrees, negative before local solar noon. For example, 705.6/4 − 180
        // = −3.6°, plus eqTime/4.
        double hourAngle = trueSolarTime / 4 < 0 ? trueSolarTime / 4 + 180 : trueSolarTime / 4 - 180;
        double latR = Math.toRadians(lat);
        double zenith = Math.acos(Math.sin(latR) * Math.sin(decl) + Math.cos(latR) * Math.cos(decl) * Math.cos(Math.toRadians(hourAngle)));
        // Azimuth from north by the cosine rule, in 0–180° before the mapping below.
        double az = Math.toDegrees(Math.acos((Math.sin(latR) * Math.cos(zenith) - Math.sin(decl)) / (Math.cos(latR) * Math.sin(zenith))));
        // The sign of the hour angle picks the half: afternoon values become az + 180, morning
        // ones 540 − az, each reduced into 0–360°.
        az = hourAngle > 0 ? (az + 180) % 360 : (540 - az) % 360;
        // Elevation is 90° minus the zenith angle, with no refraction.
        return new double[]{az, 90 - Math.toDegrees(zenith), radius * 149597870.7};
    }
}

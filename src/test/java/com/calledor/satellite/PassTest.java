/*
 * Drives MainActivity's pass pages under Robolectric and compares what they show with
 * predict4java, computed separately for the same TLE, station and moment. start() writes the
 * settings the app reads: a fixed station, countdown mode and a minimum elevation of 10°. It then
 * builds the activity and picks catalogue number 25544. The app computes on worker threads and
 * posts results to the main looper, so the helpers waitFor, waitForList and settle alternate real
 * sleeps with idling that looper until a condition holds. Results are read from MainActivity's
 * static fields and views, so every test relies on start() clearing the carried-over statics
 * before the activity is built.
 */
package com.calledor.satellite;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calledor.satellite.utils.Favorites;
import com.calledor.satellite.utils.MultiPassList;
import com.calledor.satellite.utils.SelectedPassList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import uk.me.g4dpz.satellite.GroundStationPosition;
import uk.me.g4dpz.satellite.PassPredictor;
import uk.me.g4dpz.satellite.SatPassTime;
import uk.me.g4dpz.satellite.SatPos;
import uk.me.g4dpz.satellite.SatelliteFactory;
import uk.me.g4dpz.satellite.TLE;
import unnamed.LastLocationFinder;
import unnamed.SatelliteUtils;
import unnamed.TleIo;
import unnamed.TleRecord2;

import static com.calledor.satellite.TestSupport.prefs;
import static com.calledor.satellite.TestSupport.satellite;
import static com.calledor.satellite.TestSupport.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pass pages (20, 21, 22) as a person uses them, on satellites from the catalogue, checked
 * against predict4java run here for the same moment and place.
 */
@RunWith(RobolectricTestRunner.class)
public class PassTest {
    /**
     * One place for both sides: the same constants go into the app's settings as strings and into
     * the reference GroundStationPosition, so app and predictor forecast for the same spot.
     */
    private static final double LAT = 39.9, LON = 116.4, ALT = 50;

    private MainActivity activity;
    /**
     * Reference station handed to every PassPredictor in the tests that use the settings'
     * location.
     */
    private GroundStationPosition station;

    @Before
    public void start() {
        // The app's clock (System.currentTimeMillis) is Robolectric's; set it to the wall clock
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        Context context = RuntimeEnvironment.getApplication();
        // Writes to the default preferences file name (package name plus _preferences). commit()
        // rather than apply() so the values are stored before the activity reads them. minActiveEl
        // 10 matches the threshold that aboveMinimum applies.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("initStatus", true)
                .putString("userLatitude", String.valueOf(LAT))
                .putString("userLongitude", String.valueOf(LON))
                .putString("userAltitude", String.valueOf(ALT))
                .putBoolean("countdownMode", true)
                .putString("minActiveEl", "10")
                .commit();
        // These statics outlive a single test in the same JVM. Clearing them keeps the previous
        // test's station or satellite from carrying into this one.
        MainActivity.currentGroundStation = null;
        MainActivity.selectedTle = null;
        // setup() runs the lifecycle through resume, so the views and MainActivity's static fields
        // exist before any click.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        station = new GroundStationPosition(LAT, LON, ALT);
        // Must come after the activity is built, because pick searches MainActivity.satList.
        pick(25544);
        // The tracking page's tick reads the location from the settings
        tick();
    }

    @Test
    public void passHomeShowsTrackFootprintAndCountdown() throws Exception {
        // button8 opens page 20, the pass home.
        activity.findViewById(R.id.button8).performClick();
        assertEquals(20, MainActivity.currentPage);
        // Sub-point and ground track arrive from separate work, so ticking continues until both
        // are filled.
        waitFor(() -> {
            tick();
            return MainActivity.passImageView.satellitePosition != null && MainActivity.passImageView.trajectory != null;
        });
        // Lets any later worker result land, so the values read below no longer change under the
        // assertions.
        settle();
        TLE iss = satellite(25544);
        // Copied so that later ticks moving MainActivity.now do not shift the reference moment.
        Date now = new Date(MainActivity.now.getTime());
        // predict4java finds an AOS to a few seconds, depending on where its search starts
        assertEquals(secondsToNextPass(iss, station), seconds(MainActivity.textView12.getText().toString()), 10);
        // button12 carries the chosen satellite's name.
        assertEquals(iss.getName(), MainActivity.button12.getText().toString());

        // Ground track: six hours in 20 s steps from the time of its first point
        List<SatPos> track = (List<SatPos>) MainActivity.passImageView.trajectory;
        // Step 20 s, 0 minutes before and 360 after the track's own first time, so both lists
        // share their sample times. Index 700 is 700·20 = 14000 s, about 3.9 hours in, far enough
        // that a different step or start would show.
        List<SatPos> expected = new PassPredictor(iss, station).getPositions(track.get(0).getTime(), 20, 0, 360);
        assertEquals(expected.size(), track.size());
        // The 1e-9 tolerance demands the same propagation and inputs, not merely close ones.
        assertEquals(expected.get(700).getLatitude(), track.get(700).getLatitude(), 1e-9);
        assertEquals(expected.get(700).getLongitude(), track.get(700).getLongitude(), 1e-9);

        // Sub-point {lat, lon -180..180, alt, range} and its footprint
        SatPos pos = SatelliteFactory.createSatellite(iss).getPosition(station, now);
        double[] shown = MainActivity.passImageView.satellitePosition;
        assertEquals(Math.toDegrees(pos.getLatitude()), shown[0], 0.5);
        double lon = Math.toDegrees(pos.getLongitude());
        // predict4java gives longitude from 0 to 360° once converted, while the page uses
        // −180..180. For example, 200° folds to 200 − 360 = −160°.
        assertEquals(lon > 180 ? lon - 360 : lon, shown[1], 0.5);
        // Altitude in kilometres, within 2 km.
        assertEquals(pos.getAltitude(), shown[2], 2);
        // The footprint outline must hold exactly 360 entries.
        assertEquals(360, MainActivity.passImageView.rangeCircle.length);

        List<String> texts = draw();
        // The label is the title string, then shown[2] concatenated as a double, then KM. Any
        // other number formatting on the page would fail this.
        assertTrue(texts.contains(activity.getString(R.string.pass_title_altitude) + shown[2] + "KM"));

        // A location fix far away: the countdown counts to the next pass there
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.9);
        fix.setLongitude(151.2);
        // The fix goes in through the finder's cached location. It is cleared right after the
        // update so it does not leak into later tests.
        LastLocationFinder.cachedLocation = fix;
        SatelliteUtils.updateLocation();
        LastLocationFinder.cachedLocation = null;
        // The fix sets no altitude, so the reference station uses 0.
        GroundStationPosition there = new GroundStationPosition(-33.9, 151.2, 0);
        // Ticking continues until the countdown agrees with the far station's next pass to within
        // 10 s.
        waitFor(() -> {
            tick();
            return Math.abs(secondsToNextPass(iss, there) - seconds(MainActivity.textView12.getText().toString())) <= 10;
        });
    }

    @Test
    public void passHomeShowsSunAndMoon() throws Exception {
        // Catalogue number 1, whose position the assertions below treat as the Sun's.
        pick(1);
        activity.findViewById(R.id.button8).performClick();
        // Waits for the marker bitmap as well as the position, because the marker is compared
        // after the switch.
        waitFor(() -> {
            tick();
            return MainActivity.passImageView.satellitePosition != null && MainActivity.bdPassSat != null;
        });
        // The Sun's sub-point: latitude the declination, longitude where it is noon (±5°)
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Approximate declination −23.44·cos(360/365·(day + 10)). Day 355 gives 360/365·365 =
        // 360°, cos 1, so −23.44°. The comparison allows 1.5° for the formula's error.
        double declination = -23.44 * Math.cos(Math.toRadians(360.0 / 365 * (utc.get(Calendar.DAY_OF_YEAR) + 10)));
        // Noon lies 15° west per hour after 12:00 UTC. At 18:00 it is −15·6 = −90°.
        double noonLon = -15 * (utc.get(Calendar.HOUR_OF_DAY) + utc.get(Calendar.MINUTE) / 60.0 - 12);
        double[] sun = MainActivity.passImageView.satellitePosition;
        assertEquals(declination, sun[0], 1.5);
        // Wraps the difference into −180..180 so that points across the date line compare as
        // close. For 179° against −179°, the difference 358 gives (358 % 360 + 540) % 360 − 180 =
        // −2. Adding 540 keeps Java's % non-negative for differences down to −540.
        assertEquals(0, ((sun[1] - noonLon) % 360 + 540) % 360 - 180, 5);

        // The Moon, with its own marker, at its distance
        Bitmap sunIcon = MainActivity.bdPassSat.getBitmap();
        pick(2);
        activity.findViewById(R.id.button8).performClick();
        activity.findViewById(R.id.button8).performClick();
        // Only a distance between 300000 and 1e6 ends the wait, so a value still left from the
        // previous object cannot pass.
        waitFor(() -> {
            tick();
            double[] p = MainActivity.passImageView.satellitePosition;
            return p != null && p[2] > 300000 && p[2] < 1e6;
        });
        double[] moon = MainActivity.passImageView.satellitePosition;
        // The Moon's sub-point latitude must stay under 29°.
        assertTrue(Math.abs(moon[0]) < 29);
        // Slot 3, the range in the {lat, lon, alt, range} layout, must lie between 356000 and
        // 407000 km.
        assertTrue(moon[3] > 356000 && moon[3] < 407000);
        assertFalse(sunIcon.sameAs(MainActivity.bdPassSat.getBitmap()));
    }

    @Test
    public void passListHoldsThePredictionPeriodAboveMinimumAndGrowsAtTheEnd() throws Exception {
        // Set before the page opens, so the first list covers 48 hours.
        prefs().edit().putString("predictionDuration", "48").commit();
        activity.findViewById(R.id.button8).performClick();
        // Taken before the list is computed, so the reference and the app start from the same
        // moment.
        Date from = new Date(MainActivity.now.getTime());
        ListAdapter adapter = waitForList(MainActivity.listView);
        int count = adapter.getCount();

        TLE iss = satellite(25544);
        // Same start and hours as the app, with the third argument true so that a pass already
        // under way at from is included.
        List<SatPassTime> all = new PassPredictor(iss, station).getPasses(from, 48, true);
        List<SatPassTime> expected = aboveMinimum(all);
        // Proves the filter removed something; otherwise a list that ignored the minimum would
        // also match.
        assertTrue(expected.size() < all.size());
        assertEquals(expected.size(), count);
        for (int i = 0; i < count; i++) {
            SelectedPassList row = (SelectedPassList) adapter.getItem(i);
            assertEquals(expected.get(i).getStartTime(), row.getStartTime());
            assertEquals(expected.get(i).getMaxEl(), row.getMaxEl(), 1e-9);
        }
        String row = adapter.getItem(0).toString();
        // The row prints maximum elevation with %4.1f, so 45.27 must appear as 45.3.
        assertTrue(row, row.contains(String.format(" AOS " + activity.getString(R.string.pass_list_maxel) + ": %4.1f \u00B0", expected.get(0).getMaxEl())));

        // Scrolled to its end, the list adds the next prediction period after the last LOS
        MainActivity.listView.setSelection(count - 1);
        waitFor(() -> adapter.getCount() > count);
        List<SatPassTime> more = aboveMinimum(new PassPredictor(iss, station).getPasses(
                new Date(expected.get(count - 1).getEndTime().getTime() + 1000), 48, false));
        assertEquals(count + more.size(), adapter.getCount());
        for (int i = 0; i < more.size(); i++) {
            assertEquals(more.get(i).getStartTime(), ((SelectedPassList) adapter.getItem(count + i)).getStartTime());
        }
    }

    @Test
    public void listsSearchOnPastAPeriodWithNoPassAboveTheMinimum() throws Exception {
        // Two ISS passes above 60° here more than 30 hours apart, with none above 60° between
        TLE iss = satellite(25544);
        List<SatPassTime> high = new ArrayList<>();
        // 480 hours, twenty days, gives room to find a long gap between high passes.
        for (SatPassTime p : new PassPredictor(iss, station).getPasses(new Date(MainActivity.now.getTime()), 480, false)) {
            if (p.getMaxEl() >= 60) high.add(p);
        }
        int i = 0;
        while (high.get(i + 1).getStartTime().getTime() - high.get(i).getEndTime().getTime() < 30 * 3600000L) i++;
        long first = high.get(i).getStartTime().getTime(), next = high.get(i + 1).getStartTime().getTime();
        // A 24-hour period is shorter than the 30-hour gap, so one period cannot reach the second
        // pass and the app has to search on. The minimum of 60 matches the filter above.
        prefs().edit().putString("predictionDuration", "24").putString("minActiveEl", "60").commit();
        // The app's moment, which only the tracking page's tick moves: half an hour before the first
        MainActivity.now.setTime(first - 1800000);

        // The list holds the first pass; at its end it searches on, day by day, to the second
        activity.findViewById(R.id.button8).performClick();
        ListAdapter adapter = waitForList(MainActivity.listView);
        // AOS within 10 s of the reference.
        assertEquals(first, ((SelectedPassList) adapter.getItem(0)).getStartTime().getTime(), 10000);
        waitFor(() -> adapter.getCount() > 1);
        // The same pass: where a search starts moves the AOS it finds by a minute or two
        assertEquals(next, ((SelectedPassList) adapter.getItem(1)).getStartTime().getTime(), 300000);

        // The fold layout's list beside the radar does the same
        // (its page's start ticks once, so it is listed again for the moment)
        RuntimeEnvironment.setQualifiers("sw600dp");
        MainActivity fold = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The initial list is waited out first, since its page start moved the moment. The moment
        // is then reset and the list is made again.
        ListAdapter started = waitForList(MainActivity.listView0);
        MainActivity.now.setTime(first - 1800000);
        Pass.listSelectedPassNoClick(fold);
        // A new adapter replaces the old one rather than refilling it, so the wait is on the
        // reference changing.
        waitFor(() -> MainActivity.listView0.getAdapter() != started);
        ListAdapter beside = waitForList(MainActivity.listView0);
        assertEquals(first, ((SelectedPassList) beside.getItem(0)).getStartTime().getTime(), 10000);
        waitFor(() -> beside.getCount() > 1);
        assertEquals(next, ((SelectedPassList) beside.getItem(1)).getStartTime().getTime(), 300000);
    }

    @Test
    public void listingAgainLeavesTheShownRowsUntilTheNewListShows() throws Exception {
        activity.findViewById(R.id.button8).performClick();
        ListAdapter shown = waitForList(MainActivity.listView);
        int count = shown.getCount();
        Pass.listSelectedPass(activity);
        // Right after asking for a new list, the shown adapter still holds all its rows. The
        // recomputation happens elsewhere and swaps in a new adapter.
        assertEquals(count, shown.getCount());
        waitFor(() -> MainActivity.listView.getAdapter() != shown);
        // Same moment and settings give the same number of rows.
        assertEquals(count, MainActivity.listView.getAdapter().getCount());

        // The fold layout's list beside the radar
        RuntimeEnvironment.setQualifiers("sw600dp");
        MainActivity fold = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListAdapter beside = waitForList(MainActivity.listView0);
        int rows = beside.getCount();
        Pass.listSelectedPassNoClick(fold);
        // Same check for the fold layout's list: its rows stay until the replacement adapter is
        // set.
        assertEquals(rows, beside.getCount());
        waitFor(() -> MainActivity.listView0.getAdapter() != beside);
        assertEquals(rows, MainActivity.listView0.getAdapter().getCount());
    }

    @Test
    public void tappedPassShowsItsSkyPlot() throws Exception {
        activity.findViewById(R.id.button8).performClick();
        Date from = new Date(MainActivity.now.getTime());
        ListAdapter adapter = waitForList(MainActivity.listView);
        // The second row, index 1, so the test does not depend on a pass that may be in progress.
        SelectedPassList row = (SelectedPassList) adapter.getItem(1);
        // 72 hours gives enough passes that index 1 exists after filtering.
        SatPassTime listed = aboveMinimum(new PassPredictor(satellite(25544), station).getPasses(from, 72, true)).get(1);

        // Position 1 opens page 21, the sky plot for that pass.
        MainActivity.listView.performItemClick(null, 1, 1);
        assertEquals(21, MainActivity.currentPage);
        waitFor(() -> MainActivity.passImageView.passes != null);
        SatPassTime shown = (SatPassTime) MainActivity.passImageView.passes.get(0);
        // AOS times may differ by up to 10 s with where the search starts; azimuths and maximum
        // elevation may differ by up to 1°.
        assertEquals(row.getStartTime().getTime(), shown.getStartTime().getTime(), 10000);
        assertEquals(listed.getAosAzimuth(), shown.getAosAzimuth(), 1);
        assertEquals(listed.getLosAzimuth(), shown.getLosAzimuth(), 1);
        assertEquals(row.getMaxEl(), shown.getMaxEl(), 1);

        List<String> texts = draw();
        assertTrue(texts.contains("  " + satellite(25544).getName()));
        // Labels begin with two spaces. The cast prints the azimuth as a double, so 123 appears as
        // 123.0.
        assertTrue(texts.contains("  " + activity.getString(R.string.pass_details_sat_aos_azimuth) + (double) shown.getAosAzimuth() + "\u00B0"));
        assertTrue(texts.contains("  " + activity.getString(R.string.pass_details_sat_maxel) + MainActivity.roundTo(shown.getMaxEl(), 1) + "\u00B0"));
        // Only what follows the first 11 characters of the formatted date is expected in the
        // label.
        assertTrue(texts.contains("  " + activity.getString(R.string.pass_details_sat_los_time) + MainActivity.formatDate(shown.getEndTime()).substring(11)));
        assertTrue(texts.contains("  " + activity.getString(R.string.pass_details_sat_los_azimuth) + (double) shown.getLosAzimuth() + "\u00B0"));
    }

    @Test
    public void longPressedPassGoesToTheCalendar() throws Exception {
        activity.findViewById(R.id.button8).performClick();
        ListAdapter adapter = waitForList(MainActivity.listView);
        // The listener is called directly, so each call runs the app's handler as a long press
        // would.
        AdapterView.OnItemLongClickListener longClick = MainActivity.listView.getOnItemLongClickListener();

        // No calendar permission yet: the app asks for WRITE_CALENDAR with request code 1004 and
        // no insert intent is started.
        longClick.onItemLongClick(MainActivity.listView, null, 2, 2);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1004, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_CALENDAR));
        assertFalse(Intent.ACTION_INSERT.equals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction()));

        // With both calendar permissions granted, the same long press starts an insert.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        longClick.onItemLongClick(MainActivity.listView, null, 2, 2);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectedPassList pass = (SelectedPassList) adapter.getItem(2);
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        // The event's begin and end are the row's AOS and LOS in milliseconds, and its title is
        // the satellite name.
        assertEquals(pass.getStartTime().getTime(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(pass.getEndTime().getTime(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals(satellite(25544).getName(), intent.getStringExtra(CalendarContract.Events.TITLE));
    }

    @Test
    public void favouritesTimelineInAosOrderAndTapShowsPassHome() throws Exception {
        // button9 opens page 22, the favourites timeline.
        activity.findViewById(R.id.button9).performClick();
        assertEquals(22, MainActivity.currentPage);
        Date from = new Date();
        ListAdapter adapter = waitForList(MainActivity.listView2);

        List<Object[]> expected = new ArrayList<>();
        for (TLE tle : MainActivity.allSatTle) {
            // Deep-space objects are skipped, as the app lists none for them. A favourite is an
            // entry with status 1.
            if (tle.isDeepspace() || !favourite(tle.getCatnum())) continue;
            for (SatPassTime p : aboveMinimum(new PassPredictor(tle, station).getPasses(from, 48, true))) {
                // Passes that already ended at the app's moment are dropped.
                if (p.getEndTime().after(MainActivity.now)) expected.add(new Object[]{tle.getCatnum(), p});
            }
        }
        // All favourites' passes are merged and ordered by AOS.
        expected.sort(Comparator.comparing(e -> ((SatPassTime) e[1]).getStartTime()));
        assertTrue(expected.size() > 0);
        assertEquals(expected.size(), adapter.getCount());
        for (int i = 0; i < expected.size(); i++) {
            MultiPassList row = (MultiPassList) adapter.getItem(i);
            assertEquals(expected.get(i)[0], row.getSatNum());
            long aos = ((SatPassTime) expected.get(i)[1]).getStartTime().getTime();
            // A pass under way gets an AOS that depends on where the search starts: it is only in the past;
            // predict4java's AOS for a later pass also moves by a minute or two with where the search starts
            if (aos < from.getTime()) assertTrue(row.getStartTime().getTime() < from.getTime() + 10000);
            else assertEquals(aos, row.getStartTime().getTime(), 180000);
            // Red in progress, blue within 30 minutes of AOS, else the list colour
            int colour = ((TextView) adapter.getView(i, null, MainActivity.listView2)).getCurrentTextColor();
            long toAos = row.getStartTime().getTime() - MainActivity.now.getTime();
            // An AOS already past gives red; 10 minutes away gives blue; 45 minutes away gives the
            // list colour.
            int want = toAos < 0 ? 0xFFFF0000 : toAos < 30 * 60 * 1000 ? activity.getColor(R.color.blue) : activity.getColor(R.color.list);
            assertEquals(want, colour);
        }

        MultiPassList tapped = (MultiPassList) adapter.getItem(adapter.getCount() - 1);
        // Tapping the last row should select that row's satellite and go to page 20.
        MainActivity.listView2.performItemClick(null, adapter.getCount() - 1, 0);
        // Runs the work the tap posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tapped.getSatNum(), MainActivity.selectedTle.getCatnum());
        assertEquals(tapped.getSatNum(), MainActivity.currentTle.getCatnum());
        assertEquals(20, MainActivity.currentPage);
        // The pass home's map view exists after the navigation.
        assertNotNull(activity.findViewById(R.id.passImageView));
    }

    @Test
    public void deepSpaceObjectHasNoPassList() throws Exception {
        // For catalogue number 1, the list holds the single placeholder string.
        pick(1);
        activity.findViewById(R.id.button8).performClick();
        waitFor(() -> MainActivity.listView.getAdapter() != null);
        assertEquals("--- N/A ---", MainActivity.listView.getAdapter().getItem(0));
        assertEquals(1, MainActivity.listView.getAdapter().getCount());
    }

    @Test
    public void footprintOverThePoleIsDrawnAsACap() throws Exception {
        pick(33591);
        activity.findViewById(R.id.button8).performClick();
        // NOAA 19 near the north pole, as Pass hands it to the map: its footprint holds the pole
        TLE noaa = satellite(33591);
        // Steps 30 s at a time from now until NOAA 19 is at or above 75° latitude.
        long t = new Date().getTime();
        SatPos pos;
        while (Math.toDegrees((pos = SatelliteFactory.createSatellite(noaa).getPosition(station, new Date(t))).getLatitude()) < 75) {
            t += 30000;
        }
        double lon = Math.toDegrees(pos.getLongitude());
        // Same array layout and longitude fold as the page receives.
        MainActivity.passImageView.setSatellitePosition(new double[]{Math.toDegrees(pos.getLatitude()), lon > 180 ? lon - 360 : lon, pos.getAltitude(), pos.getRange()});
        MainActivity.passImageView.setRangeCircle(pos.getRangeCircle());
        List<RectF> shapes = new ArrayList<>();
        draw(shapes);
        // One copy of the cap reaches the top edge (latitude 90) across the whole map
        boolean cap = false;
        for (RectF r : shapes) {
            // On the 1080-pixel-wide canvas, the cap must start within 1 px of the top and span
            // more than 1000 px.
            cap |= r.top < 1 && r.width() > 1000;
        }
        assertTrue(shapes.toString(), cap);
    }

    // ---------------------------------------------------------------- helpers
    /** Picks a satellite as the satellite list does. */
    private static void pick(int catnum) {
        // Searches the catalogue by number and hands the record to TleIo.choose, the same
        // selection the list makes. A missing number fails with its value.
        for (TleRecord2 record : MainActivity.satList) {
            if (record.getCatnum() == catnum) {
                TleIo.choose(record);
                return;
            }
        }
        throw new AssertionError("not in the catalogue: " + catnum);
    }

    private static boolean favourite(int catnum) {
        for (Favorites f : MainActivity.allFavorites) {
            // Only an entry with the matching id and status 1 counts.
            if (f.getId() == catnum && f.getStatus() == 1) return true;
        }
        return false;
    }

    private static List<SatPassTime> aboveMinimum(List<SatPassTime> passes) {
        List<SatPassTime> kept = new ArrayList<>();
        for (SatPassTime p : passes) {
            // The inclusive ≥ 10 matches the minActiveEl written in start().
            if (p.getMaxEl() >= 10) kept.add(p);
        }
        return kept;
    }

    /** The countdown's "hh mm ss" in seconds. */
    /** Seconds from now to the AOS of the next pass at the station, or to the LOS of one under way. */
    private static double secondsToNextPass(TLE tle, GroundStationPosition at) {
        // Uses the app's own moment, so the reference and the countdown share it.
        Date now = new Date(MainActivity.now.getTime());
        try {
            // The second argument true lets the search return a pass that is under way.
            SatPassTime next = new PassPredictor(tle, at).nextSatPass(now, true);
            // Wound back onto a pass that has just ended, the page searches forward again
            if (next.getEndTime().before(now)) next = new PassPredictor(tle, at).nextSatPass(now, false);
            long left = next.getStartTime().getTime() - now.getTime();
            // AOS 125 s ahead returns 125.0. For a pass under way whose LOS is 300 s ahead, left
            // is negative, so it returns 300.0.
            return (left < 0 ? next.getEndTime().getTime() - now.getTime() : left) / 1000.0;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static long seconds(String countdown) {
        // Takes the first three runs of digits separated by non-digits, whatever the unit labels.
        // For example, "01 02 03" gives 1·3600 + 2·60 + 3 = 3723.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\D+(\\d+)\\D+(\\d+)").matcher(countdown);
        assertTrue(countdown, m.find());
        return Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3));
    }

    /** The one-second refresh tick. */
    /** Lets the worker threads finish and their results reach the views. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms real sleep, letting worker threads run, then 50 ms of looper
        // idling, delivering what they posted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Deadline 30000 ms past the current clock. A condition already true returns before any
        // sleep or idling.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static ListAdapter waitForList(android.widget.ListView list) throws InterruptedException {
        // A String first item is a placeholder, as the deep-space list shows, not a pass row, so
        // waiting goes on.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && !(list.getAdapter().getItem(0) instanceof String));
        // The rows may still be replaced by a later result, so the views get time to settle.
        settle();
        return list.getAdapter();
    }

    /** Draws the pass map and returns the texts it wrote. */
    private static List<String> draw() {
        return draw(new ArrayList<>());
    }

    /** Draws the pass map, keeping the bounds of the shapes it drew; returns the texts. */
    private static List<String> draw(List<RectF> shapes) {
        List<String> texts = new ArrayList<>();
        // A 2:1 canvas, laid out first so the view has a size when it draws.
        int w = 1080, h = 540;
        MainActivity.passImageView.layout(0, 0, w, h);
        // Records every text and path bounds, then draws as usual, so the bitmap matches a normal
        // draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                // computeBounds with true measures the exact curve, not just its control points.
                path.computeBounds(bounds, true);
                shapes.add(bounds);
                super.drawPath(path, paint);
            }
        };
        MainActivity.passImageView.draw(canvas);
        return texts;
    }
}

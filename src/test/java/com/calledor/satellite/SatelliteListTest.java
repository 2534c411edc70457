/*
 * Robolectric tests that drive MainActivity through its satellite list, the TLE download, the
 * transponder editor and the favourites, and check MainActivity's statics, the views and the files
 * written. The tests share the app's default SharedPreferences, a LoopbackServer that answers with
 * one canned HTTP reply and records each request's path and headers, and MainActivity's static
 * fields. setUp resets those statics because they persist between tests in one sandbox. A test
 * starts the activity, opens the list through the menu button, then searches, taps or long-presses
 * an entry. Downloads go through TleIo.downloadTles to the loopback URL stored under "amateurUrl".
 * A restart is made by clearing a static list and building a new activity, so the next start has
 * to read what was saved to files.
 */
package com.calledor.satellite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.calledor.satellite.utils.Favorites;
import com.calledor.satellite.utils.ScreenUtils;
import com.calledor.stubs.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.FrequencyRange;
import unnamed.PrefsUtil;
import unnamed.SatelliteSearchAdapter;
import unnamed.TleIo;
import unnamed.TleRecord2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: the satellite list, the TLE download, the transponder page and the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class SatelliteListTest {

    /**
     * Column order of the downloaded CSV. The rows in the download test give their values in this
     * order, so NORAD_CAT_ID, the twelfth field, carries the catalogue number that the merge
     * matches on.
     */
    private static final String HEADER = "OBJECT_NAME,OBJECT_ID,EPOCH,MEAN_MOTION,ECCENTRICITY,INCLINATION,RA_OF_ASC_NODE,"
            + "ARG_OF_PERICENTER,MEAN_ANOMALY,EPHEMERIS_TYPE,CLASSIFICATION_TYPE,NORAD_CAT_ID,ELEMENT_SET_NO,"
            + "REV_AT_EPOCH,BSTAR,MEAN_MOTION_DOT,MEAN_MOTION_DDOT";

    private Context context;
    private SharedPreferences prefs;
    /**
     * A new server for every test, closed in tearDown whether the test passes or fails.
     */
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The "<package>_preferences" file is the one PreferenceManager's default preferences use,
        // so the activity reads the values written here.
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag and the observer's position are already
        // stored when the activity is built.
        prefs.edit().putBoolean("initStatus", true).putString("userLatitude", "52.0")
                .putString("userLongitude", "0.0").putString("userAltitude", "10").commit();
        // The statics outlive a test in the same sandbox: each test starts with no choice made.
        MainActivity.currentTle = null;
        MainActivity.selectedTle = null;
        MainActivity.selectedSatellite = null;
        // A new empty list, so favourites added by one test never reach the next.
        MainActivity.allFavorites = new ArrayList<>();
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Runs every task queued on the main looper, so posted UI work such as page changes and filter
     * results is done before the assertions read it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // the work those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The menu's satellite-list button, as a person taps it. */
    private ListView openList(MainActivity activity) {
        // After the click the page number has to be 30. Every test that opens the list depends on
        // this check.
        activity.findViewById(R.id.button10).performClick();
        idle();
        assertEquals(30, MainActivity.currentPage);
        return activity.findViewById(R.id.listView3);
    }

    /**
     * Scans the adapter's current, possibly filtered, rows. It returns -1 when the number is
     * absent, which the tests use to prove an entry is left out.
     */
    private static int positionOf(ListView list, int catnum) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TleRecord2) list.getAdapter().getItem(i)).getCatnum() == catnum) return i;
        }
        return -1;
    }

    /**
     * Searches the whole catalogue in MainActivity.satList rather than the list's rows. It returns
     * null when the number is not there.
     */
    private static TleRecord2 record(int catnum) {
        for (TleRecord2 tle : MainActivity.satList) {
            if (tle.getCatnum() == catnum) return tle;
        }
        return null;
    }

    @Test
    public void listShowsCatalogueSearchesByNameAndChoiceIsTracked() throws Exception {
        MainActivity activity = start();
        ListView list = openList(activity);
        SatelliteSearchAdapter adapter = (SatelliteSearchAdapter) list.getAdapter();
        // sunAndMoon is off: no Sun (1) or Moon (2)
        assertTrue(adapter.getCount() > 2);
        // adapter.items holds the shown rows. Every catalogue number there must be above 3.
        for (Object item : adapter.items) assertTrue(((TleRecord2) item).getCatnum() > 3);
        // When the list opens, the row of the satellite being tracked is already checked.
        assertTrue(list.isItemChecked(positionOf(list, MainActivity.currentTle.getCatnum())));

        // The last row serves as a satellite other than the tracked one. The assertNotEquals
        // guards that premise, so a tap visibly changes the choice.
        TleRecord2 other = (TleRecord2) adapter.getItem(adapter.getCount() - 1);
        assertNotEquals(other.getCatnum(), MainActivity.currentTle.getCatnum());
        SearchView search = activity.findViewById(R.id.search);
        // The query is lowercased, so a match depends on the search ignoring case. Passing false
        // leaves the query unsubmitted, so only the text change filters the list.
        search.setQuery(other.getName().toLowerCase(), false);
        // Filtering finishes off the test thread. The loop polls up to 200 times, 10 ms apart
        // (about 2 s), and idles the main looper each time, until exactly one row is left.
        for (int i = 0; i < 200 && adapter.getCount() != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, adapter.getCount());
        // assertSame: the filtered row is the same catalogue object, not a copy.
        assertSame(other, adapter.getItem(0));

        // A null view at position 0 taps the single row left after filtering.
        list.performItemClick(null, 0, 0);
        assertSame(other, MainActivity.selectedSatellite);
        // currentTle is a separate object of another type (getMeanmo against getMeanMotion). Only
        // the catalogue number, epoch and mean motion are compared to the picked record.
        assertEquals(other.getCatnum(), MainActivity.currentTle.getCatnum());
        assertSame(MainActivity.currentTle, MainActivity.selectedTle);
        assertEquals(other.getEpoch(), MainActivity.currentTle.getEpoch(), 1e-9);
        assertEquals(other.getMeanMotion(), MainActivity.currentTle.getMeanmo(), 1e-9);
        // The choice is saved to selected_tle.bin in the app's files folder.
        assertTrue(new File(context.getFilesDir(), "selected_tle.bin").exists());
    }

    @Test
    public void sunAndMoonAreListedWhenSwitchedOn() {
        prefs.edit().putBoolean("sunAndMoon", true).commit();
        ListView list = openList(start());
        assertTrue(positionOf(list, 1) >= 0);
        assertTrue(positionOf(list, 2) >= 0);
        // With the switch on, the row count equals the whole catalogue, so nothing else is
        // filtered out.
        assertEquals(MainActivity.satList.size(), list.getAdapter().getCount());
    }

    @Test
    public void favouritesOnlyListLeavesOutAFavouriteSunWhileSunAndMoonAreOff() {
        prefs.edit().putBoolean("favoritesTleDisplayOnly", true).commit();
        MainActivity activity = start();
        // The favourite is added after start but before the list opens, so the list built on
        // opening sees it.
        MainActivity.allFavorites.add(new Favorites(1, 1, 0, 0, 0, 0, "UN", "UN", 0, 0, 0, "Sun"));
        ListView list = openList(activity);
        // Sun is still absent although it is a favourite, because sunAndMoon is off.
        assertEquals(-1, positionOf(list, 1));
        assertTrue(list.isItemChecked(positionOf(list, MainActivity.currentTle.getCatnum())));
    }

    @Test
    public void downloadIsMergedByCatalogueNumberSavedAndTracked() throws Exception {
        start();
        // The ISS (25544) must already be in the catalogue loaded at start, so its row in the
        // download replaces it.
        TleRecord2 iss = record(25544);
        assertNotNull(iss);
        int size = MainActivity.satList.size();
        // Three rows: the ISS again with a new inclination of 51.64, and two new numbers, 99001
        // and 99002.
        server.serve(200, HEADER + "\n"
                + "ISS (ZARYA),1998-067A,2026-12-15T06:00:00.000000,15.50000000,.0003000,51.6400,10.0000,20.0000,30.0000,0,U,25544,999,60000,.20000E-3,.100E-3,0\n"
                + "TESTSAT,2026-001A,2026-12-15T06:00:00.000000,14.20000000,.0010000,97.5000,40.0000,50.0000,60.0000,0,U,99001,1,100,.10000E-3,.100E-4,0\n"
                // A name with a comma and quotes comes quoted, as TleRecord2.toCsvLine writes it
                + "\"TESTSAT 2, \"\"B\"\"\",2026-002A,2026-12-15T06:00:00.000000,14.30000000,.0010000,97.6000,41.0000,51.0000,61.0000,0,U,99002,1,100,.10000E-3,.100E-4,0\n");
        prefs.edit().putString("amateurUrl", server.url("/amateur.csv")).commit();

        // What the settings' "update amateur" entry runs
        assertTrue(TleIo.downloadTles(6, PrefsUtil.getString(context, "amateurUrl")));
        // Exactly the configured path is requested, and the User-Agent header carries
        // MainActivity.userAgent.
        assertEquals("/amateur.csv", server.paths.get(0));
        assertEquals(MainActivity.userAgent, server.headers.get(0).getFirst(MainActivity.userAgentHeader));
        // The catalogue grows by 2, not 3, because the ISS row replaces its entry instead of being
        // added.
        assertEquals(size + 2, MainActivity.satList.size());
        // The stored count is the number of rows parsed (3), not the number added (2).
        assertEquals(3, PrefsUtil.getInt(context, "amateurTleCount"));
        assertEquals(51.64, record(25544).getIncl(), 1e-9);
        assertNotNull(record(99001));
        // CSV quoting is undone: "" inside the quotes becomes one quote, and the comma stays part
        // of the name.
        assertEquals("TESTSAT 2, \"B\"", record(99002).getName());
        assertEquals(97.6, record(99002).getIncl(), 1e-9);
        assertTrue(new File(context.getFilesDir(), "all_tle.bin").exists());
        // The prediction uses the new elements: the current satellite (the ISS) and allSatTle
        assertEquals(25544, MainActivity.currentTle.getCatnum());
        assertEquals(51.64, MainActivity.currentTle.getIncl(), 1e-9);
        // allSatTle is rebuilt with one entry for each catalogue record.
        assertEquals(MainActivity.satList.size(), MainActivity.allSatTle.size());

        // After a restart the saved catalogue is the one read
        MainActivity.satList = new ArrayList<>();
        // Had this start read the bundled catalogue instead of all_tle.bin, record 99001 would be
        // missing and the ISS would have its old inclination.
        start();
        assertNotNull(record(99001));
        assertEquals(51.64, record(25544).getIncl(), 1e-9);
    }

    @Test
    public void refusedDownloadLeavesCatalogueAsItWas() {
        start();
        List<TleRecord2> before = new ArrayList<>(MainActivity.satList);
        // A 404 with an empty body.
        server.serve(404, "");
        prefs.edit().putString("amateurUrl", server.url("/amateur.csv")).commit();

        // The call returns false after a single request, so there is no retry.
        assertFalse(TleIo.downloadTles(6, PrefsUtil.getString(context, "amateurUrl")));
        assertEquals(1, server.paths.size());
        // The catalogue is unchanged element by element. The count key was never written (the -1
        // default comes back), and no file was saved.
        assertEquals(before, MainActivity.satList);
        assertEquals(-1, prefs.getInt("amateurTleCount", -1));
        assertFalse(new File(context.getFilesDir(), "all_tle.bin").exists());
    }

    @Test
    public void transponderPageShowsEntryAndSavesEditsForTracking() {
        MainActivity activity = start();
        ListView list = openList(activity);
        int catnum = MainActivity.currentTle.getCatnum();
        FrequencyRange entry = FrequencyRange.forSatellite(catnum);
        // The long-press listener is called directly with a null view. It opens page 31 for the
        // row's satellite.
        list.getOnItemLongClickListener().onItemLongClick(list, null, positionOf(list, catnum), 0);
        idle();
        assertEquals(31, MainActivity.currentPage);
        assertEquals(MainActivity.selectedSatellite.getName(), ((TextView) activity.findViewById(R.id.textView14)).getText().toString());
        ListView rows = activity.findViewById(R.id.listView4);
        // The first row is the tp_sat_id string followed by the catalogue number, with nothing
        // between them.
        assertEquals(context.getString(R.string.tp_sat_id) + catnum, rows.getAdapter().getItem(0));
        EditText downLinkLow = activity.findViewById(R.id.editTextDownLinkLow);
        // The downlink field is filled from the FrequencyRange entry of that satellite.
        assertEquals("" + entry.downLinkLow(), downLinkLow.getText().toString());
        // The buttons at the foot keep clear of the navigation bar by its height alone
        int bar = ScreenUtils.getScreenHeight(activity) - ScreenUtils.getAppScreenHeight(activity);
        assertEquals(bar, ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.button15).getLayoutParams()).bottomMargin);

        ((EditText) activity.findViewById(R.id.editTextAdjustFreq)).setText("1500");
        ((EditText) activity.findViewById(R.id.editTextRitFreq)).setText("-200");
        ((EditText) activity.findViewById(R.id.editTextTone)).setText("88.5");
        // button15 saves the edits and goes back to the list page (30).
        activity.findViewById(R.id.button15).performClick();
        idle();

        assertEquals(30, MainActivity.currentPage);
        // getFavorites(catnum) returns the stored entry, which now holds the three values typed
        // above.
        Favorites saved = Favorites.getFavorites(catnum);
        assertEquals(1500, saved.getAdjust_freq());
        assertEquals(-200, saved.ritFreq());
        assertEquals(88.5, saved.getTone(), 1e-9);
        // The tracking of the current satellite reads the saved entry
        Trac.tracInfo(activity);
        // The downlink frequency is the saved low downlink plus the adjustment. For example, a
        // saved 435000000 gives 435001500.
        assertEquals(saved.getDownLink_low() + 1500, MainActivity.downFrequency);
        assertEquals(88.5, MainActivity.toneFreq, 1e-9);
        assertEquals(-200, MainActivity.ritFrequency);
    }

    @Test
    public void transponderPageShowsAShortEpochAsItIs() {
        MainActivity activity = start();
        // The epoch has a one-digit month and day and no fraction of a second. The record is added
        // after start but before the list opens, so the list includes it.
        MainActivity.satList.add(new TleRecord2("TESTSAT,2026-001A,2026-6-7T18:32:07,14.20000000,.0010000,97.5000,"
                + "40.0000,50.0000,60.0000,0,U,99001,1,100,.10000E-3,.100E-4,0"));
        ListView list = openList(activity);
        list.getOnItemLongClickListener().onItemLongClick(list, null, positionOf(list, 99001), 0);
        idle();
        assertEquals(31, MainActivity.currentPage);
        ListView rows = activity.findViewById(R.id.listView4);
        // Row 7 shows the epoch text exactly as it was read, not reformatted.
        assertEquals(context.getString(R.string.tp_sat_epoch) + "2026-6-7T18:32:07", rows.getAdapter().getItem(7));
    }

    @Test
    public void favouriteFlagAndEditsLastAcrossRestart() {
        MainActivity activity = start();
        ListView list = openList(activity);
        // The first row must not be the tracked satellite (checked next), so unchecking it does
        // not touch the current choice.
        int catnum = ((TleRecord2) list.getAdapter().getItem(0)).getCatnum();
        assertNotEquals(catnum, MainActivity.currentTle.getCatnum());
        // Status 1 shows as a checked favourite box on the page. After unchecking and saving it
        // reads 0.
        assertEquals(1, Favorites.getFavorites(catnum).getStatus());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle();
        CheckBox favourite = activity.findViewById(R.id.checkBox);
        assertTrue(favourite.isChecked());
        favourite.setChecked(false);
        ((EditText) activity.findViewById(R.id.editTextAdjustFreq)).setText("-700");
        activity.findViewById(R.id.button15).performClick();
        idle();

        // A new start reads favorites.bin over favorites.txt; the favourites-only list leaves it out
        MainActivity.allFavorites = new ArrayList<>();
        prefs.edit().putBoolean("favoritesTleDisplayOnly", true).commit();
        activity = start();
        assertEquals(0, Favorites.getFavorites(catnum).getStatus());
        assertEquals(-700, Favorites.getFavorites(catnum).getAdjust_freq());
        list = openList(activity);
        // The unchecked satellite is left out of the favourites-only list, while the tracked
        // satellite still appears.
        assertEquals(-1, positionOf(list, catnum));
        assertTrue(positionOf(list, MainActivity.currentTle.getCatnum()) >= 0);
    }
}

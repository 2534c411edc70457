/*
 * Robolectric tests that drive the settings page through its visible rows and dialogs, then check
 * the stored preferences, MainActivity's static fields and the rows shown. Each test first calls
 * openSettings, which builds MainActivity, agrees to the first-run dialog and opens page 40. The
 * helpers find a row by the identity of its Preference in the Setup fragment's ListView adapter.
 * They read a row's texts by walking a freshly built row view, and click a row and then answer the
 * latest AlertDialog the click opened. After each action the main looper is idled so that posted
 * work runs before the asserts. The download tests answer from a local HttpServer, which
 * stopServer shuts after every test.
 */
package com.calledor.satellite;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.Preference;

import com.calledor.satellite.utils.LocationUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.LastLocationFinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page (page 40) as a person uses it: opened from the menu of the tracking page after
 * the first-run set-up, its rows clicked, values changed through their dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by openSettings; every helper reads the fragment and dialogs through it, so openSettings
     * must run before any of them.
     */
    private MainActivity activity;
    /**
     * Stays null unless a test creates a server, which is why stopServer checks it first.
     */
    private HttpServer server;
    // The server holds its answers until the test has seen the entry disabled
    private final CountDownLatch answer = new CountDownLatch(1);

    @After
    public void stopServer() {
        // A delay of 0 closes the listener without waiting for open exchanges, so the next test
        // can bind a new port.
        if (server != null) server.stop(0);
    }

    private SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        // The package name plus "_preferences" is the file of the default SharedPreferences, the
        // same store the preference screen writes, so the asserts see what the rows stored.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static void idle(long seconds) {
        // Advances the paused main looper's clock by the given seconds and runs every task due by
        // then; idle(0) runs only what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the app, agrees to the privacy dialog (the first-run set-up) and opens the settings from the menu. */
    private void openSettings() {
        // setup() runs create, start, resume and visible, so the first-run dialog is already
        // showing when agree runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        agree();
        activity.findViewById(R.id.button11).performClick();
        idle(0);
        assertEquals(40, MainActivity.currentPage);
    }

    private void agree() {
        // Takes the latest dialog as the first-run privacy dialog; idle(2) also runs work posted
        // with delays of up to two seconds after agreeing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        idle(2);
    }

    private Setup setup() {
        // Looked up through the framework FragmentManager by container id; the cast fails if
        // another fragment fills that container.
        return (Setup) activity.getFragmentManager().findFragmentById(R.id.setup_container);
    }

    private ListView list() {
        // The fragment's root view is the ListView the rows are drawn in, so the adapter's items
        // are the Preferences currently listed.
        return (ListView) setup().getView();
    }

    private int position(Preference preference) {
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares by reference, not equals, so only that Preference object matches; gives -1
            // when it is not in the adapter, which shown reads as hidden.
            if (adapter.getItem(i) == preference) return i;
        }
        return -1;
    }

    private boolean shown(Preference preference) {
        return position(preference) >= 0;
    }

    /** The texts of a row: title, then summary when it has one. */
    private List<String> texts(int position) {
        List<String> texts = new ArrayList<>();
        // getView with a null convertView inflates a new row each call, so the texts reflect the
        // row's current title and summary.
        collect(list().getAdapter().getView(position, null, list()), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Depth-first in child order, so texts come out in the order the row layout holds them.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private String summary(Preference preference) {
        List<String> texts = texts(position(preference));
        // A row with only a title, such as a category, gives "" rather than failing.
        return texts.size() > 1 ? texts.get(1) : "";
    }

    /** The row can be clicked: enabled and selectable. */
    private boolean enabled(Preference preference) {
        // Uses the adapter's own isEnabled, so a disabled Preference counts as not clickable even
        // though the row is listed.
        return list().getAdapter().isEnabled(position(preference));
    }

    private void click(Preference preference) {
        int position = position(preference);
        assertTrue("row shown", position >= 0);
        // Clicks through the ListView as a tap would, with a fresh row view and the position as
        // both position and id; idle(0) then lets the dialog or change the click posted appear.
        list().performItemClick(list().getAdapter().getView(position, null, list()), position, position);
        idle(0);
    }

    /** Picks the entry with this label in the list dialog the click opened. */
    private void choose(Preference preference, String label) {
        click(preference);
        // Assumes the newest AlertDialog is the one this click opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches the entry's toString exactly, clicks the first match and returns; reaching
            // the end means no entry had that label.
            if (label.equals(items.getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                idle(0);
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** Types the text into the dialog the click opened and confirms it. */
    private void type(Preference preference, String text) {
        click(preference);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // The positive button is what makes the dialog store the typed text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void openFromMenuShowsEveryPreferenceAndTheTitleTogglesTheAdvancedOnes() {
        openSettings();
        ListAdapter adapter = list().getAdapter();
        // Each row needs a non-empty title, and each row that is not a category needs a non-empty
        // summary as well.
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = texts(i);
            assertFalse(texts.get(0).isEmpty());
            if (!(adapter.getItem(i) instanceof androidx.preference.PreferenceCategory)) {
                assertTrue("summary of " + texts.get(0), texts.size() > 1 && !texts.get(1).isEmpty());
            }
        }
        assertEquals(activity.getString(R.string.setup_common_settings_title), MainActivity.setupTitleView.getText().toString());
        assertFalse(shown(setup().magneticDeclinationPreference));

        // The title click switches to all settings and stores advancedSetup; the second click
        // below hides the advanced rows again.
        MainActivity.setupTitleView.performClick();
        idle(0);
        assertEquals(activity.getString(R.string.setup_all_settings_title), MainActivity.setupTitleView.getText().toString());
        assertTrue(prefs().getBoolean("advancedSetup", false));
        assertTrue(shown(setup().magneticDeclinationPreference));
        assertTrue(shown(setup().amateurUrlPreference));

        MainActivity.setupTitleView.performClick();
        idle(0);
        assertFalse(shown(setup().magneticDeclinationPreference));
    }

    @Test
    public void changesThroughTheDialogsAreStoredAndTheFieldsFollow() {
        openSettings();
        // Rotor: a PELCO-D rotor has an address code; TCP shows address and port, UDP with the
        // relay shows the id
        assertFalse(shown(Setup.rotorAddressCodePreference));
        // Choosing PELCO-D makes the address code row appear, and TCP is the protocol in use until
        // UDP is chosen.
        choose(Setup.rotorTypePreference, "PELCO-D");
        assertTrue(shown(Setup.rotorAddressCodePreference));
        assertTrue(shown(Setup.rotorTcpAddPreference));
        choose(Setup.rotorNetworkProtocolPreference, "UDP");
        assertEquals("UDP", prefs().getString("rotorNetworkProtocol", null));
        assertFalse(shown(Setup.rotorTcpAddPreference));
        assertTrue(shown(Setup.rotorIdPreference));
        // Radio 1 over the network: the address is edited in its text dialog
        assertTrue(shown(Setup.radioBluetoothListPreference));
        choose(Setup.radioInterfacePreference, "Network");
        assertFalse(shown(Setup.radioBluetoothListPreference));
        type(Setup.radioTcpAddPreference, "127.0.0.1");
        assertEquals("127.0.0.1", prefs().getString("radioTcpAdd", null));
        assertEquals("127.0.0.1", summary(Setup.radioTcpAddPreference));
        // Dual radio shows the radio 2 category, whose rows work at once
        assertFalse(shown(setup().radio2Category));
        // A click on a switch row flips its stored boolean, which here also lists the radio 2
        // category.
        click(setup().dualRadioOperationModePreference);
        assertTrue(prefs().getBoolean("dualRadioOperationMode", false));
        assertTrue(shown(setup().radio2Category));
        click(Setup.connectRadio2Preference);
        // The row's summary changes to the connecting status as soon as it is clicked.
        assertEquals(activity.getString(R.string.setup_connection_status_Connecting), summary(Setup.connectRadio2Preference));
        choose(Setup.radio2InterfacePreference, "Network");
        assertFalse(shown(Setup.radio2BluetoothListPreference));
        assertTrue(shown(Setup.radio2TcpAddPreference));
        // The satellite list can be set to the favourites alone
        click(setup().findPreference("favoritesTleDisplayOnly"));
        assertTrue(prefs().getBoolean("favoritesTleDisplayOnly", false));
        // Without the relay, rotor UDP takes address and port instead of the id
        activity.findViewById(R.id.setupTitleView).performClick();
        idle(0);
        click(setup().findPreference("nrl"));
        // The default of true in the read means false can only come from a stored value, so the
        // click did store it.
        assertFalse(prefs().getBoolean("nrl", true));
        assertFalse(shown(Setup.rotorIdPreference));
        assertTrue(shown(Setup.rotorUdpAddPreference));
    }

    @Test
    public void positionEditsReachTrackingAndTheProviderPositionIsStored() {
        openSettings();
        // Typing the latitude updates the stored text, MainActivity.userLatitude and, when one
        // exists, the current ground station.
        type(setup().userLatitudePreference, "45.5");
        assertEquals("45.5", prefs().getString("userLatitude", null));
        assertEquals(45.5, MainActivity.userLatitude, 0);
        assertTrue(MainActivity.currentGroundStation == null || MainActivity.currentGroundStation.getLatitude() == 45.5);

        // Manual update from the location provider
        Application app = RuntimeEnvironment.getApplication();
        // Grants the location and notification permissions in the shadow application, so the
        // location path is not stopped by a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.137154);
        location.setLongitude(11.576124);
        location.setAltitude(519);
        // Seeds LastLocationFinder's static cachedLocation with these coordinates; the asserts
        // below expect them stored as text.
        LastLocationFinder.cachedLocation = location;
        click(setup().locationManualUpdatePreference);
        assertEquals("48.137154", prefs().getString("userLatitude", null));
        assertEquals("11.576124", prefs().getString("userLongitude", null));
        // A tolerance of 1e-9 absorbs the round trip of the coordinate through its stored text.
        assertEquals(48.137154, MainActivity.userLatitude, 1e-9);
        assertNotNull(prefs().getString("locationLastUpdateTime", null));

        // Automatic location: the position fields are no longer edited by hand
        click(setup().locationAutoUpdatePreference);
        assertTrue(prefs().getBoolean("locationAutoUpdate", false));
        assertFalse(shown(setup().locationManualUpdatePreference));
        assertFalse(enabled(setup().userLatitudePreference));
        assertFalse(enabled(setup().userLongitudePreference));
    }

    @Test
    public void positionStaysWhenTheTextIsNoNumberOrNoFixIsHad() {
        openSettings();
        type(setup().userLatitudePreference, "45.5");
        // "abc" is not a number, so the stored text, the summary and the static value all keep
        // 45.5.
        type(setup().userLatitudePreference, "abc");
        assertEquals("45.5", prefs().getString("userLatitude", null));
        assertEquals("45.5", summary(setup().userLatitudePreference));
        assertEquals(45.5, MainActivity.userLatitude, 0);

        // No fix: neither LocationUtils nor the manual update stores 0, 0 as the position
        LastLocationFinder.cachedLocation = null;
        LocationUtils.updateLocation();
        assertEquals("45.5", prefs().getString("userLatitude", null));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(setup().locationManualUpdatePreference);
        assertEquals("45.5", prefs().getString("userLatitude", null));
        // No update time is written either, so a missing fix leaves no trace in the settings.
        assertNull(prefs().getString("locationLastUpdateTime", null));
    }

    @Test
    public void badMagneticDeclinationIsResetWithTheTip() {
        openSettings();
        // The magnetic declination row is only listed in the advanced view, so the title is
        // clicked first.
        MainActivity.setupTitleView.performClick();
        idle(0);
        // 95 is refused: the stored value and the summary become "0.0" and a tip dialog with the
        // explanation opens.
        type(setup().magneticDeclinationPreference, "95");
        assertEquals("0.0", prefs().getString("magneticDeclination", null));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.setup_rotor_magneticDeclination_message), shadowOf(tip).getMessage().toString());
        assertEquals("0.0", summary(setup().magneticDeclinationPreference));
    }

    @Test
    public void restoreAsksThenRunsTheFirstRunSetUpAgain() {
        openSettings();
        // The station id read here must survive the restore unchanged.
        String sid = prefs().getString("sid", null);
        choose(Setup.rotorTypePreference, "PELCO-D");
        assertEquals("PELCO-D", prefs().getString("rotorType", null));

        click(setup().restorePreference);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.setup_restore_dialog_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // initStatus false means the first-run set-up runs again, and agreeing brings rotorType
        // back to its default and the app to page 10.
        assertFalse(prefs().getBoolean("initStatus", false));
        assertEquals(sid, prefs().getString("sid", null));

        agree();
        assertEquals("CalleDor Rotor", prefs().getString("rotorType", null));
        assertTrue(prefs().getBoolean("initStatus", false));
        assertEquals(10, MainActivity.currentPage);
    }

    @Test
    public void updatesShowProgressThenTimeAndCount() throws Exception {
        // Port 0 lets the system pick a free port; the test reads it back from getAddress for the
        // URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Two satellites in the CSV, so the count stored and shown in the title is 2.
        serve("/amateur.csv", "OBJECT_NAME,OBJECT_ID,EPOCH,MEAN_MOTION,ECCENTRICITY,INCLINATION,RA_OF_ASC_NODE,ARG_OF_PERICENTER,MEAN_ANOMALY,EPHEMERIS_TYPE,CLASSIFICATION_TYPE,NORAD_CAT_ID,ELEMENT_SET_NO,REV_AT_EPOCH,BSTAR,MEAN_MOTION_DOT,MEAN_MOTION_DDOT\n"
                + "ISS (ZARYA),1998-067A,2026-06-07T18:32:07.702368,15.49658440,.0006971,51.6339,346.6979,145.1134,215.0313,0,U,25544,999,57029,.15059E-3,.805E-4,0\n"
                + "SO-50,2008-012A,2026-06-07T10:11:12.000000,14.80000000,.0060000,64.5500,100.0000,200.0000,160.0000,0,U,27607,999,12345,.10000E-3,.100E-4,0\n");
        // Three transponder entries, two of them for 25544, so the count is 3 and a file named
        // after that satellite is written.
        serve("/satnogs.json", "[{\"norad_cat_id\":25544,\"description\":\"FM repeater\",\"downlink_low\":437800000,\"uplink_low\":145990000,\"mode\":\"FM\"},"
                + "{\"norad_cat_id\":25544,\"description\":\"APRS\",\"downlink_low\":145825000,\"uplink_low\":145825000,\"mode\":\"AFSK\"},"
                + "{\"norad_cat_id\":27607,\"description\":\"FM\",\"downlink_low\":436795000,\"uplink_low\":null,\"mode\":\"FM\"}]");
        server.start();
        openSettings();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // commit writes synchronously, so the URLs are in place before the update rows are
        // clicked.
        prefs().edit().putString("amateurUrl", base + "/amateur.csv").putString("transponderUrl", base + "/satnogs.json").commit();

        Preference amateur = setup().updateAmateurPreference;
        click(amateur);
        // The entry is disabled while its download runs; the handler holds its answer on the
        // latch, so this state can be seen before any reply.
        assertFalse(enabled(amateur));
        // Releases every handler waiting on the latch; later requests, like the transponders one,
        // pass straight through.
        answer.countDown();
        waitEnabled(amateur);
        assertTrue(summary(amateur).startsWith(activity.getString(R.string.setup_last_updated)));
        // The row title ends with the item count in brackets, here (2).
        assertTrue(texts(position(amateur)).get(0).endsWith("(2)"));
        assertEquals(2, prefs().getInt("amateurTleCount", 0));

        Preference transponders = setup().updateTransponderPreference;
        click(transponders);
        waitEnabled(transponders);
        assertTrue(texts(position(transponders)).get(0).endsWith("(3)"));
        assertTrue(prefs().getString("transponderLastUpdateTime", "").startsWith(activity.getString(R.string.setup_last_updated)));
        assertTrue(new File(MainActivity.filesDir, "25544.trsp").exists());
    }

    @Test
    public void aFailedDownloadEnablesTheEntryAgainWithoutAnUpdateTime() throws Exception {
        // The server has no contexts, so the request for /missing.csv is answered with a 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        openSettings();
        prefs().edit().putString("weatherUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.csv").commit();
        Preference weather = setup().updateWeatherPreference;
        String before = summary(weather);
        click(weather);
        waitEnabled(weather);
        // A failed download leaves the summary and the update time as they were, and only enables
        // the row again.
        assertEquals(before, summary(weather));
        assertNull(prefs().getString("weatherLastUpdateTime", null));
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            try {
                // Waits at most 10 seconds; the result of await is ignored, so after a timeout the
                // answer is sent anyway.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Giving the byte length sends a fixed-length body; closing the stream in the try
            // block ends the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private void waitEnabled(Preference preference) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each time so
        // that results the download posts to the main thread are run.
        for (int i = 0; i < 100 && !enabled(preference); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(enabled(preference));
    }

    @Test
    public void stationIdAndVersionAreShown() throws Exception {
        openSettings();
        assertEquals(prefs().getString("sid", null), summary(setup().sidPreference));
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The summary must equal the versionName the package manager reports for the app itself.
        assertEquals(version, summary(Setup.versionPreference));
    }

    /** The system dialog's answer: every permission of the request refused. */
    private void deny(ShadowActivity.PermissionsRequest request) {
        // One result per requested permission, all denied, handed to the activity as the system's
        // answer would be.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(0);
    }

    @Test
    public void aDenialThatMayBeAskedAgainShowsNoSettingsDialog() {
        openSettings();
        // Clicking the Bluetooth row first shows an explanation dialog; its positive button sends
        // the permission request.
        click(Setup.radioBluetoothListPreference);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        for (String permission : request.requestedPermissions) {
            // A rationale of true means the permission may still be asked for again, so the denial
            // must not lead to the settings dialog.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        deny(request);
        // Reference equality: the latest dialog is still the one from before the denial, so no new
        // dialog opened.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);
    }

    @Test
    public void permissionFlowExplainsRequestsAndOffersTheSettingsWhenDeniedForGood() {
        openSettings();
        click(Setup.radioBluetoothListPreference);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(explanation).getTitle().toString().endsWith(activity.getString(R.string.permission_function_name_coreblelocation)));
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 1001 is the request code the Bluetooth row uses.
        assertEquals(1001, request.requestCode);
        deny(request);

        AlertDialog deniedDialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no rationale set, the denial counts as permanent and the dialog titled permanently
        // disabled appears.
        assertEquals(activity.getString(R.string.permission_permanently_disabled), shadowOf(deniedDialog).getTitle().toString());
        deniedDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Its positive button starts the app details settings screen, read from the shadow
        // application's started activities.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}

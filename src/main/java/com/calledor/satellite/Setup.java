/*
 * Builds and runs the settings screen for the rotator, two monitor radios, observer location,
 * satellite element downloads and advanced options, on top of the androidx preference library.
 * onCreatePreferences inflates the XML tree, stores each row in a field, attaches click and change
 * listeners and applies the first visibility, enabled and summary states. Most rotor and radio
 * rows sit in static fields, so the static update methods can refresh them without a Setup
 * instance, and every update checks each row for null first. onResume registers this fragment for
 * SharedPreferences changes and onPause removes it, so onSharedPreferenceChanged only reacts while
 * the screen is in front. Shared state lives in static MainActivity fields, such as connection
 * flags, observer coordinates and cached rotor and radio data, which these methods read and clear.
 */
package com.calledor.satellite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.CoroutineRunner;
import unnamed.DeauthorizeClickListener;
import unnamed.PermissionCallback;
import unnamed.PermissionUtils;
import unnamed.PrefsUtil;
import unnamed.SetupMessageHandler;
import unnamed.SetupPreferenceChangeListener;
import unnamed.SetupPreferenceClickListener;
import unnamed.SetupRunnable;
import unnamed.StringResourceIds;
import unnamed.TleUpdateClickListener;
import unnamed.VersionUpdateListener;
import unnamed.XmlResourceIds;

/**
 * A settings fragment that is also its own SharedPreferences listener. The listener is registered
 * in onResume and removed in onPause, so key changes made while the screen is paused do not reach
 * onSharedPreferenceChanged.
 */
public class Setup extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Root of the inflated tree, taken right after inflation. onCreatePreferences uses it to add
     * or remove the second radio category.
     */
    public PreferenceScreen preferenceScreen;
    /**
     * Held in a field so the category can be added back to the screen after it was removed. Its
     * child rows stay reachable through the static radio 2 fields either way.
     */
    public PreferenceCategory radio2Category;

    /**
     * Each of these stays null when the XML has no row with the matching key, which is why every
     * use checks for null.
     */
    public SwitchPreferenceCompat dualRadioOperationModePreference, displayDetailsPreference, sunAndMoonPreference, autoRecordPreference, appDebugPreference;

    /**
     * The location rows are set in onCreatePreferences. The location handling assumes all four
     * exist whenever locationManualUpdatePreference does.
     */
    public Preference locationManualUpdatePreference, restorePreference;
    public EditTextPreference userLatitudePreference, userLongitudePreference, userAltitudePreference;

    /**
     * The four download rows get their titles from stored counts and their summaries from stored
     * update times during onCreatePreferences.
     */
    public Preference updateFavoritesPreference, updateAmateurPreference, updateWeatherPreference, updateTransponderPreference, sidPreference;
    public EditTextPreference favoritesUrlPreference, amateurUrlPreference, weatherUrlPreference, transponderUrlPreference;

    /**
     * Edited as text. onSharedPreferenceChanged validates it and resets anything outside minus 90
     * to 90 back to "0.0".
     */
    public EditTextPreference magneticDeclinationPreference;

    public SwitchPreferenceCompat locationAutoUpdatePreference;

    /**
     * Created on the main looper at the end of onCreatePreferences, with a SetupMessageHandler
     * bound to this fragment. onDestroyView drops any pending messages.
     */
    public Handler uiHandler;

    /**
     * These rows are static so the static update and summary methods can reach them without a
     * Setup instance. Each keeps the last value assigned in onCreatePreferences.
     */
    public static Preference connectRadioPreference = null, connectRadio2Preference = null, versionPreference = null;
    public static EditTextPreference radioIdPreference = null, radio2IdPreference = null;
    public static EditTextPreference radioTcpAddPreference = null, radio2TcpAddPreference = null;
    public static EditTextPreference radioTcpPortPreference = null, radio2TcpPortPreference = null;
    public static EditTextPreference radioUdpAddPreference = null, radio2UdpAddPreference = null;
    public static EditTextPreference radioUdpPortPreference = null, radio2UdpPortPreference = null;

    /**
     * The rotor rows are hidden or shown by updateRotorInterfaceState and locked or unlocked by
     * updateRotorEnabled, both of which skip any row that is still null.
     */
    public static Preference connectRotorPreference = null;
    public static EditTextPreference rotorIdPreference = null;
    public static EditTextPreference rotorTcpAddPreference = null;
    public static EditTextPreference rotorTcpPortPreference = null;
    public static EditTextPreference rotorUdpAddPreference = null;
    public static EditTextPreference rotorUdpPortPreference = null;

    /**
     * Static list rows. The type, interface and protocol lists are also the keys whose changes
     * trigger the interface-state refreshes.
     */
    public static ListPreference radioTypePreference = null, rotorTypePreference = null, radio2TypePreference = null;
    public static ListPreference radioInterfacePreference = null, radio2InterfacePreference = null, rotorInterfacePreference = null;
    public static ListPreference radioNetworkProtocolPreference = null, radio2NetworkProtocolPreference = null, rotorNetworkProtocolPreference = null;
    public static ListPreference radioBluetoothListPreference = null, radio2BluetoothListPreference = null, rotorBluetoothListPreference = null;
    public static ListPreference radioSynDataPreference = null, radio2SynDataPreference = null, rotorAddressCodePreference = null;
    public static ListPreference attitudeSensorPreference = null, trackingAccuracyPreference = null;
    /**
     * Instance fields, unlike the radio and rotor lists, because only
     * updateAdvancedSettingsVisibility toggles them.
     */
    public ListPreference minActiveElPreference, predictionDurationPreference;

    /**
     * Shown only when advanced setup is on and the stored "nrl" flag is true.
     */
    public EditTextPreference nrlPortPreference, nrlAddPreference;

    /**
     * Its summary shows the attitude sensor connection state from
     * MainActivity.attitudeSensorConnected.
     */
    public static Preference attitudeSensorStatusPreference = null;

    /**
     * This shows or hides the rotor fields from the stored rotor type, interface, protocol and
     * sensor choice. Fields that are null are skipped, so it is safe before onCreatePreferences has
     * looked them up.
     */
    public static void updateRotorInterfaceState() {
        // Read with a null default, so an unset rotor type matches neither supported type and ends
        // in the branch that hides every sensor row.
        String rotorType = PrefsUtil.getString(MainActivity.appContext, "rotorType", null);
        String rotorInterface = PrefsUtil.getString(MainActivity.appContext, "rotorInterface", null);
        String rotorNetworkProtocol = PrefsUtil.getString(MainActivity.appContext, "rotorNetworkProtocol", null);
        String attitudeSensor = PrefsUtil.getString(MainActivity.appContext, "attitudeSensor", null);
        // Defaults to true when the key was never stored. It only decides which UDP rows appear.
        boolean isNrlEnabled = PrefsUtil.getBoolean(MainActivity.appContext, "nrl", true); // Only relevant for Network mode

        // Only "Network" and "Bluetooth" are handled here. For any other stored value the
        // interface rows keep their current visibility, and the method goes straight to the sensor
        // rows.
        switch (rotorInterface) {
            case "Network" -> {
                // Handle Network mode
                if (rotorNetworkProtocolPreference != null) {
                    rotorNetworkProtocolPreference.setVisible(true); // Always show Network Protocol
                }
                // Any protocol other than "TCP", including an unset one, takes the UDP branch
                // below.
                if (Objects.equals(rotorNetworkProtocol, "TCP")) {
                    // Handle TCP protocol
                    if (rotorTcpAddPreference != null) {
                        rotorTcpAddPreference.setVisible(true); // Show TCP Address
                    }
                    if (rotorTcpPortPreference != null) {
                        rotorTcpPortPreference.setVisible(true); // Show TCP Port
                    }
                    if (rotorIdPreference != null) {
                        rotorIdPreference.setVisible(false); // Hide ID
                    }
                    if (rotorUdpAddPreference != null) {
                        rotorUdpAddPreference.setVisible(false); // Hide UDP Address
                    }
                    if (rotorUdpPortPreference != null) {
                        rotorUdpPortPreference.setVisible(false); // Hide UDP Port
                    }
                } else {
                    // Handle UDP protocol
                    if (rotorTcpAddPreference != null) {
                        rotorTcpAddPreference.setVisible(false); // Hide TCP Address
                    }
                    if (rotorTcpPortPreference != null) {
                        rotorTcpPortPreference.setVisible(false); // Hide TCP Port
                    }
                    if (rotorIdPreference != null) {
                        // With nrl true the ID row is shown and the UDP address and port are
                        // hidden. With nrl false it is the reverse, so exactly one of the two ways
                        // to address the rotor is editable.
                        rotorIdPreference.setVisible(isNrlEnabled); // Show ID if NRL is enabled
                    }
                    if (rotorUdpAddPreference != null) {
                        rotorUdpAddPreference.setVisible(!isNrlEnabled); // Show UDP Address if NRL is not enabled
                    }
                    if (rotorUdpPortPreference != null) {
                        rotorUdpPortPreference.setVisible(!isNrlEnabled); // Show UDP Port if NRL is not enabled
                    }
                }
                if (rotorBluetoothListPreference != null) {
                    rotorBluetoothListPreference.setVisible(false); // Hide Bluetooth List
                }
            }
            case "Bluetooth" -> {
                // Handle Bluetooth mode
                if (rotorNetworkProtocolPreference != null) {
                    rotorNetworkProtocolPreference.setVisible(false); // Hide Network Protocol
                }
                if (rotorTcpAddPreference != null) {
                    rotorTcpAddPreference.setVisible(false); // Hide TCP Address
                }
                if (rotorTcpPortPreference != null) {
                    rotorTcpPortPreference.setVisible(false); // Hide TCP Port
                }
                if (rotorIdPreference != null) {
                    rotorIdPreference.setVisible(false); // Hide ID
                }
                if (rotorUdpAddPreference != null) {
                    rotorUdpAddPreference.setVisible(false); // Hide UDP Address
                }
                if (rotorUdpPortPreference != null) {
                    rotorUdpPortPreference.setVisible(false); // Hide UDP Port
                }
                if (rotorBluetoothListPreference != null) {
                    rotorBluetoothListPreference.setVisible(true); // Show Bluetooth List
                }
            }
        }

        // Handle attitude sensor related preferences
        if (Objects.equals(rotorType, "CalleDor Rotor") || Objects.equals(rotorType, "PELCO-D")) {
            if (attitudeSensorPreference != null) {
                attitudeSensorPreference.setVisible(true); // Show Sensor
            }
            // Both types show the sensor list, but only "PELCO-D" also shows the address code
            // list.
            if (Objects.equals(rotorType, "CalleDor Rotor")) {
                if (rotorAddressCodePreference != null) {
                    rotorAddressCodePreference.setVisible(false); // Hide Address Code
                }
            } else {
                if (rotorAddressCodePreference != null) {
                    rotorAddressCodePreference.setVisible(true); // Show Address Code
                }
            }
            // The sensor choice has three cases. "Disable" hides the status and accuracy rows and
            // re-enables Connect. "Mobile Phone Sensor" hides the status row and leaves Connect's
            // enabled state as it was. Any other value shows the status row and enables Connect
            // only while the sensor reports connected.
            if (!Objects.equals(attitudeSensor, "Disable")) {
                if (attitudeSensorStatusPreference != null) {
                    attitudeSensorStatusPreference.setVisible(!Objects.equals(attitudeSensor, "Mobile Phone Sensor")); // Show or hide based on sensor type
                }
                // Example: PELCO-D with an external sensor that is not yet connected gives a
                // visible status row, Connect disabled and tracking accuracy visible.
                if (!Objects.equals(attitudeSensor, "Mobile Phone Sensor")) {
                    if (connectRotorPreference != null) {
                        connectRotorPreference.setEnabled(MainActivity.attitudeSensorConnected); // Enable or disable based on the attitude sensor connection
                    }
                }
                if (trackingAccuracyPreference != null) {
                    // Inside the sensor branch, tracking accuracy is offered for "PELCO-D" but not
                    // for "CalleDor Rotor".
                    trackingAccuracyPreference.setVisible(!Objects.equals(rotorType, "CalleDor Rotor")); // Show or hide based on rotor type
                }
            } else {
                // With the sensor disabled, Connect does not wait on a sensor, so it is always
                // enabled here.
                if (attitudeSensorStatusPreference != null) {
                    attitudeSensorStatusPreference.setVisible(false); // Hide Attitude Sensor Status
                }
                if (trackingAccuracyPreference != null) {
                    trackingAccuracyPreference.setVisible(false); // Hide Tracking Accuracy
                }
                if (connectRotorPreference != null) {
                    connectRotorPreference.setEnabled(true); // Enable Connect Rotor Preference
                }
            }
        } else {
            // None of the sensor or address rows apply to other rotor types, and Connect is
            // enabled unconditionally.
            if (rotorAddressCodePreference != null) {
                rotorAddressCodePreference.setVisible(false); // Hide Address Code
            }
            if (attitudeSensorPreference != null) {
                attitudeSensorPreference.setVisible(false); // Hide Attitude Sensor
            }
            if (attitudeSensorStatusPreference != null) {
                attitudeSensorStatusPreference.setVisible(false); // Hide Attitude Sensor Status
            }
            if (trackingAccuracyPreference != null) {
                trackingAccuracyPreference.setVisible(false); // Hide Tracking Accuracy
            }
            if (connectRotorPreference != null) {
                connectRotorPreference.setEnabled(true); // Enable Connect Rotor Preference
            }
        }
    }

    /**
     * Same rules as the rotor interface part, for radio 1. Here the defaults are "Bluetooth" and
     * "TCP" instead of null, so a fresh install shows the Bluetooth list.
     */
    public static void updateRadio1InterfaceState() {
        String radioInterface = PrefsUtil.getString(MainActivity.appContext, "radioInterface", "Bluetooth");
        String radioNetworkProtocol = PrefsUtil.getString(MainActivity.appContext, "radioNetworkProtocol", "TCP");
        // As for the rotor, the NRL flag only changes which UDP rows are visible.
        boolean isNrlEnabled = PrefsUtil.getBoolean(MainActivity.appContext, "nrl", true); // Only relevant for UDP

        // Values other than "Network" and "Bluetooth" leave every radio 1 row as it is.
        switch (radioInterface) {
            case "Network" -> { // Handle Network mode
                // Any stored protocol other than "TCP" is treated as UDP.
                if (Objects.equals(radioNetworkProtocol, "TCP")) { // Handle TCP protocol
                    if (radioTcpAddPreference != null) {
                        radioTcpAddPreference.setVisible(true); // Show TCP Address
                    }
                    if (radioTcpPortPreference != null) {
                        radioTcpPortPreference.setVisible(true); // Show TCP Port
                    }
                    if (radioIdPreference != null) {
                        radioIdPreference.setVisible(false); // Hide ID
                    }
                    if (radioUdpAddPreference != null) {
                        radioUdpAddPreference.setVisible(false); // Hide UDP Address
                    }
                    if (radioUdpPortPreference != null) {
                        radioUdpPortPreference.setVisible(false); // Hide UDP Port
                    }
                } else { // Handle UDP protocol
                    if (radioTcpAddPreference != null) {
                        radioTcpAddPreference.setVisible(false); // Hide TCP Address
                    }
                    if (radioTcpPortPreference != null) {
                        radioTcpPortPreference.setVisible(false); // Hide TCP Port
                    }
                    if (radioIdPreference != null) {
                        radioIdPreference.setVisible(isNrlEnabled); // Show ID when NRL is enabled
                    }
                    if (radioUdpAddPreference != null) {
                        radioUdpAddPreference.setVisible(!isNrlEnabled); // Hide when NRL is enabled
                    }
                    if (radioUdpPortPreference != null) {
                        radioUdpPortPreference.setVisible(!isNrlEnabled); // Hide when NRL is enabled
                    }
                }
                if (radioBluetoothListPreference != null) {
                    radioBluetoothListPreference.setVisible(false); // Hide Bluetooth List
                }
                // The protocol list is shown once the address rows are settled, and only in
                // Network mode.
                if (radioNetworkProtocolPreference != null) {
                    radioNetworkProtocolPreference.setVisible(true); // Show Network Protocol
                }
            }
            case "Bluetooth" -> { // Handle Bluetooth mode
                if (radioBluetoothListPreference != null) {
                    radioBluetoothListPreference.setVisible(true); // Show Bluetooth List
                }
                if (radioNetworkProtocolPreference != null) {
                    radioNetworkProtocolPreference.setVisible(false); // Hide Network Protocol
                }
                if (radioTcpAddPreference != null) {
                    radioTcpAddPreference.setVisible(false); // Hide TCP Address
                }
                if (radioTcpPortPreference != null) {
                    radioTcpPortPreference.setVisible(false); // Hide TCP Port
                }
                if (radioIdPreference != null) {
                    radioIdPreference.setVisible(false); // Hide ID
                }
                if (radioUdpAddPreference != null) {
                    radioUdpAddPreference.setVisible(false); // Hide UDP Address
                }
                if (radioUdpPortPreference != null) {
                    radioUdpPortPreference.setVisible(false); // Hide UDP Port
                }
            }
        }
    }

    /**
     * Mirrors updateRadio1InterfaceState with the "radio2" keys and the radio 2 rows, which stay
     * reachable while their category is removed from the screen.
     */
    public static void updateRadio2InterfaceState() {
        // Get preferences values
        String radioInterface2 = PrefsUtil.getString(MainActivity.appContext, "radio2Interface", "Bluetooth");
        String radioNetworkProtocol2 = PrefsUtil.getString(MainActivity.appContext, "radio2NetworkProtocol", "TCP");
        // The same global "nrl" key as radio 1 and the rotor, so one switch drives the UDP rows of
        // all three devices.
        boolean isNrlEnabled = PrefsUtil.getBoolean(MainActivity.appContext, "nrl", true); // Only relevant for UDP

        // Only "Network" and "Bluetooth" change anything here. Other values leave the radio 2 rows
        // untouched.
        switch (radioInterface2) {
            case "Network" -> { // Handle Network mode
                if (Objects.equals(radioNetworkProtocol2, "TCP")) { // Handle TCP protocol
                    if (radio2TcpAddPreference != null) {
                        radio2TcpAddPreference.setVisible(true); // Show TCP Address
                    }
                    if (radio2TcpPortPreference != null) {
                        radio2TcpPortPreference.setVisible(true); // Show TCP Port
                    }
                    if (radio2IdPreference != null) {
                        radio2IdPreference.setVisible(false); // Hide ID
                    }
                    if (radio2UdpAddPreference != null) {
                        radio2UdpAddPreference.setVisible(false); // Hide UDP Address
                    }
                    if (radio2UdpPortPreference != null) {
                        radio2UdpPortPreference.setVisible(false); // Hide UDP Port
                    }
                } else { // Handle UDP protocol
                    if (radio2TcpAddPreference != null) {
                        radio2TcpAddPreference.setVisible(false); // Hide TCP Address
                    }
                    if (radio2TcpPortPreference != null) {
                        radio2TcpPortPreference.setVisible(false); // Hide TCP Port
                    }
                    if (radio2IdPreference != null) {
                        radio2IdPreference.setVisible(isNrlEnabled); // Show ID if NRL is enabled
                    }
                    if (radio2UdpAddPreference != null) {
                        radio2UdpAddPreference.setVisible(!isNrlEnabled); // Hide when NRL is enabled
                    }
                    if (radio2UdpPortPreference != null) {
                        radio2UdpPortPreference.setVisible(!isNrlEnabled); // Hide when NRL is enabled
                    }
                }
                if (radio2BluetoothListPreference != null) {
                    radio2BluetoothListPreference.setVisible(false); // Hide Bluetooth List
                }
                if (radio2NetworkProtocolPreference != null) {
                    radio2NetworkProtocolPreference.setVisible(true); // Show Network Protocol
                }
            }
            case "Bluetooth" -> { // Handle Bluetooth mode
                if (radio2BluetoothListPreference != null) {
                    radio2BluetoothListPreference.setVisible(true); // Show Bluetooth List
                }
                if (radio2NetworkProtocolPreference != null) {
                    radio2NetworkProtocolPreference.setVisible(false); // Hide Network Protocol
                }
                if (radio2TcpAddPreference != null) {
                    radio2TcpAddPreference.setVisible(false); // Hide TCP Address
                }
                if (radio2TcpPortPreference != null) {
                    radio2TcpPortPreference.setVisible(false); // Hide TCP Port
                }
                if (radio2IdPreference != null) {
                    radio2IdPreference.setVisible(false); // Hide ID
                }
                if (radio2UdpAddPreference != null) {
                    radio2UdpAddPreference.setVisible(false); // Hide UDP Address
                }
                if (radio2UdpPortPreference != null) {
                    radio2UdpPortPreference.setVisible(false); // Hide UDP Port
                }
            }
        }
    }

    /**
     * Has a side effect: it copies the stored "advancedSetup" flag into
     * MainActivity.advancedSetup. The advanced rows are shown or hidden together, and the screen
     * title switches between the all-settings and common-settings strings.
     */
    public final void updateAdvancedSettingsVisibility() {
        // The NRL address and port rows need both flags. For example, advanced on with nrl off
        // hides them, and advanced off hides them whatever nrl holds.
        boolean isNrlEnabled = PrefsUtil.getBoolean(MainActivity.appContext, "nrl", true); // Only relevant for UDP
        MainActivity.advancedSetup = PrefsUtil.getBoolean(MainActivity.appContext, "advancedSetup", false);
        if (MainActivity.advancedSetup) {
            // The title view is owned by MainActivity and may not exist yet, so it is only updated
            // when present.
            if (MainActivity.setupTitleView != null) {
                MainActivity.setupTitleView.setText(MainActivity.appContext.getString(StringResourceIds.setup_all_settings_title));
            }

            if (displayDetailsPreference != null) {
                displayDetailsPreference.setVisible(true);
            }
            if (sunAndMoonPreference != null) {
                sunAndMoonPreference.setVisible(true);
            }
            if (minActiveElPreference != null) {
                minActiveElPreference.setVisible(true);
            }
            if (predictionDurationPreference != null) {
                predictionDurationPreference.setVisible(true);
            }
            // The only advanced rows whose visibility depends on a second flag.
            if (nrlAddPreference != null) {
                nrlAddPreference.setVisible(isNrlEnabled);
            }
            if (nrlPortPreference != null) {
                nrlPortPreference.setVisible(isNrlEnabled);
            }
            if (magneticDeclinationPreference != null) {
                magneticDeclinationPreference.setVisible(true);
            }
            if (appDebugPreference != null) {
                appDebugPreference.setVisible(true);
            }
            if (favoritesUrlPreference != null) {
                favoritesUrlPreference.setVisible(true);
            }
            if (amateurUrlPreference != null) {
                amateurUrlPreference.setVisible(true);
            }
            if (weatherUrlPreference != null) {
                weatherUrlPreference.setVisible(true);
            }
            if (transponderUrlPreference != null) {
                transponderUrlPreference.setVisible(true);
            }
        }
        else {
            // Common mode uses the other title string. Every row listed in the advanced branch is
            // hidden here, with no exceptions.
            if (MainActivity.setupTitleView != null) {
                MainActivity.setupTitleView.setText(MainActivity.appContext.getString(StringResourceIds.setup_common_settings_title));
            }

            // Hide the advanced preferences in common settings mode.
            if (displayDetailsPreference != null) {
                displayDetailsPreference.setVisible(false);
            }
            if (sunAndMoonPreference != null) {
                sunAndMoonPreference.setVisible(false);
            }
            if (minActiveElPreference != null) {
                minActiveElPreference.setVisible(false);
            }
            if (predictionDurationPreference != null) {
                predictionDurationPreference.setVisible(false);
            }
            if (nrlAddPreference != null) {
                nrlAddPreference.setVisible(false);
            }
            if (nrlPortPreference != null) {
                nrlPortPreference.setVisible(false);
            }

            if (magneticDeclinationPreference != null) {
                magneticDeclinationPreference.setVisible(false);
            }
            if (appDebugPreference != null) {
                appDebugPreference.setVisible(false);
            }
            if (favoritesUrlPreference != null) {
                favoritesUrlPreference.setVisible(false);
            }
            if (amateurUrlPreference != null) {
                amateurUrlPreference.setVisible(false);
            }
            if (weatherUrlPreference != null) {
                weatherUrlPreference.setVisible(false);
            }
            if (transponderUrlPreference != null) {
                transponderUrlPreference.setVisible(false);
            }
        }
    }

    /**
     * Shared setup for the three element-download rows. A null row is skipped entirely. The
     * summary is replaced only when an update time was stored before, so a first run keeps the XML
     * summary. The click listener receives the URL key and a request code that tells the rows
     * apart.
     */
    public final void setupTleUpdatePreference(Preference preference, String prefKey, String lastUpdateKey, int requestCode) {
        if (preference != null) {
            // lastUpdateKey names the stored time string for this row, for example
            // "amateurLastUpdateTime".
            String updateTime = PrefsUtil.getString(MainActivity.appContext, lastUpdateKey, null);
            if (updateTime != null) {
                preference.setSummary(updateTime);
            }
            preference.mOnClickListener = new TleUpdateClickListener(this, preference, prefKey, requestCode);
        }
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the screen, or the nested screen named rootKey, and attaches it to the
        // PreferenceManager. Called before the fragment has one, it throws.
        setPreferencesFromResource(XmlResourceIds.preferences, rootKey);

        // Taken after inflation, so it is the root built from XML rather than one that was set
        // earlier.
        preferenceScreen = getPreferenceScreen();

        // Every cast below requires the XML row with that key to have the matching class. A
        // mismatch throws ClassCastException during inflation handling.
        radio2Category = (PreferenceCategory) findPreference("radio2_category");

        locationAutoUpdatePreference = (SwitchPreferenceCompat) findPreference("locationAutoUpdate");
        // Advanced settings
        displayDetailsPreference = (SwitchPreferenceCompat) findPreference("displayDetails");
        sunAndMoonPreference = (SwitchPreferenceCompat) findPreference("sunAndMoon");
        autoRecordPreference = (SwitchPreferenceCompat) findPreference("autoRecord");
        dualRadioOperationModePreference = (SwitchPreferenceCompat) findPreference("dualRadioOperationMode");
        // Prediction settings
        minActiveElPreference = (ListPreference) findPreference("minActiveEl");
        predictionDurationPreference = (ListPreference) findPreference("predictionDuration");
        nrlAddPreference = (EditTextPreference) findPreference("nrlAdd");
        nrlPortPreference = (EditTextPreference) findPreference("nrlPort");
        appDebugPreference = (SwitchPreferenceCompat) findPreference("appDebug");
        // Restore preference
        restorePreference = findPreference("restore");
        // Location preferences
        userLatitudePreference = (EditTextPreference) findPreference("userLatitude");
        userLongitudePreference = (EditTextPreference) findPreference("userLongitude");
        userAltitudePreference = (EditTextPreference) findPreference("userAltitude");
        locationManualUpdatePreference = findPreference("locationManualUpdate");
        // TLE preferences
        updateFavoritesPreference = findPreference("updateFavorites");
        favoritesUrlPreference = (EditTextPreference) findPreference("favoritesUrl");
        updateAmateurPreference = findPreference("updateAmateur");
        amateurUrlPreference = (EditTextPreference) findPreference("amateurUrl");
        updateWeatherPreference = findPreference("updateWeather");
        weatherUrlPreference = (EditTextPreference) findPreference("weatherUrl");
        updateTransponderPreference = findPreference("updateTransponder");
        transponderUrlPreference = (EditTextPreference) findPreference("transponderUrl");
        // Rotator preferences
        rotorTypePreference = (ListPreference) findPreference("rotorType");
        rotorInterfacePreference = (ListPreference) findPreference("rotorInterface");
        rotorNetworkProtocolPreference = (ListPreference) findPreference("rotorNetworkProtocol");
        rotorTcpAddPreference = (EditTextPreference) findPreference("rotorTcpAdd");
        rotorTcpPortPreference = (EditTextPreference) findPreference("rotorTcpPort");
        rotorUdpAddPreference = (EditTextPreference) findPreference("rotorUdpAdd");
        rotorUdpPortPreference = (EditTextPreference) findPreference("rotorUdpPort");
        rotorIdPreference = (EditTextPreference) findPreference("rotorId");
        rotorAddressCodePreference = (ListPreference) findPreference("rotorAddressCode");
        rotorBluetoothListPreference = (ListPreference) findPreference("rotorBluetoothList");
        attitudeSensorPreference = (ListPreference) findPreference("attitudeSensor");
        attitudeSensorStatusPreference = findPreference("attitudeSensorStatus");
        trackingAccuracyPreference = (ListPreference) findPreference("trackingAccuracy");
        // Only looked up locally. Nothing else in this method uses them.
        EditTextPreference azAdjustPreference = (EditTextPreference) findPreference("azAdjust");
        EditTextPreference elAdjustPreference = (EditTextPreference) findPreference("elAdjust");
        magneticDeclinationPreference = (EditTextPreference) findPreference("magneticDeclination");
        connectRotorPreference = findPreference("connectRotor");
        // Monitor radio preferences
        radioTypePreference = (ListPreference) findPreference("radioType");
        radioInterfacePreference = (ListPreference) findPreference("radioInterface");
        radioNetworkProtocolPreference = (ListPreference) findPreference("radioNetworkProtocol");
        radioBluetoothListPreference = (ListPreference) findPreference("radioBluetoothList");
        radioTcpAddPreference = (EditTextPreference) findPreference("radioTcpAdd");
        radioTcpPortPreference = (EditTextPreference) findPreference("radioTcpPort");
        radioUdpAddPreference = (EditTextPreference) findPreference("radioUdpAdd");
        radioUdpPortPreference = (EditTextPreference) findPreference("radioUdpPort");
        radioIdPreference = (EditTextPreference) findPreference("radioId");
        radioSynDataPreference = (ListPreference) findPreference("radioSynData");
        connectRadioPreference = findPreference("connectRadio");
        // Monitor radio 2 preferences
        radio2TypePreference = (ListPreference) findPreference("radio2Type");
        radio2InterfacePreference = (ListPreference) findPreference("radio2Interface");
        radio2NetworkProtocolPreference = (ListPreference) findPreference("radio2NetworkProtocol");
        radio2BluetoothListPreference = (ListPreference) findPreference("radio2BluetoothList");
        radio2TcpAddPreference = (EditTextPreference) findPreference("radio2TcpAdd");
        radio2TcpPortPreference = (EditTextPreference) findPreference("radio2TcpPort");
        radio2UdpAddPreference = (EditTextPreference) findPreference("radio2UdpAdd");
        radio2UdpPortPreference = (EditTextPreference) findPreference("radio2UdpPort");
        radio2IdPreference = (EditTextPreference) findPreference("radio2Id");
        radio2SynDataPreference = (ListPreference) findPreference("radio2SynData");
        connectRadio2Preference = findPreference("connectRadio2");
        sidPreference = findPreference("sid");
        versionPreference = findPreference("versionUpdate");

        // The second radio category is only shown in dual radio operation mode. Its rows are
        // looked up above while it is still on the screen, so the dual radio switch can show them
        // working. This also updates the static MainActivity.secondRadioOn flag from the stored
        // "dualRadioOperationMode".
        MainActivity.secondRadioOn = PrefsUtil.getBoolean(MainActivity.appContext, "dualRadioOperationMode", false);
        if (MainActivity.secondRadioOn) {
            // The category object stays in radio2Category whether or not it is on the screen, so
            // it can be added back later.
            preferenceScreen.addPreference(radio2Category);
        } else {
            preferenceScreen.removePreference(radio2Category);
        }

        // Settings
        if (locationAutoUpdatePreference != null) {
            // Each listener gets this fragment and an integer argument. Change listeners and click
            // listeners are separate classes, so the same number may appear in both.
            locationAutoUpdatePreference.mOnChangeListener = new SetupPreferenceChangeListener(this,0);
        }
        if (autoRecordPreference != null) {
            autoRecordPreference.mOnChangeListener = new SetupPreferenceChangeListener(this,1);
        }
        if (dualRadioOperationModePreference != null) {
            dualRadioOperationModePreference.mOnChangeListener = new SetupPreferenceChangeListener(this,2);
        }
        if (restorePreference != null) {
            // The restore row gets its click listener before updateAdvancedSettingsVisibility
            // runs, which only changes visibility.
            restorePreference.mOnClickListener = new SetupPreferenceClickListener(this,4);
        }
        // Update the visibility of the title and preferences
        updateAdvancedSettingsVisibility();

        // Location based on GPS position
        if (locationManualUpdatePreference != null) {
            // While automatic updates are on, the coordinates cannot be edited by hand and the
            // manual update row is hidden. Turning it off restores both, see the
            // "locationAutoUpdate" case.
            boolean locationAutoUpdate = PrefsUtil.getBoolean(MainActivity.appContext, "locationAutoUpdate", false);

            // These three rows are not null-checked. The block relies on them existing whenever
            // the manual update row does.
            userLatitudePreference.setSelectable(!locationAutoUpdate);
            userLongitudePreference.setSelectable(!locationAutoUpdate);
            userAltitudePreference.setSelectable(!locationAutoUpdate);
            locationManualUpdatePreference.setVisible(!locationAutoUpdate);

            // Summary shows the last stored update time. With none stored, the XML summary
            // remains.
            String lastUpdate = PrefsUtil.getString(MainActivity.appContext, "locationLastUpdateTime", null);
            if (lastUpdate != null) {
                locationManualUpdatePreference.setSummary(lastUpdate);
            }
            locationManualUpdatePreference.mOnClickListener = new SetupPreferenceClickListener(this,2);
        }
        // TLE preference summaries
        final String amateurTLE = String.valueOf(PrefsUtil.getInt(92, MainActivity.appContext, "amateurTleCount"));
        final String weatherTLE = String.valueOf(PrefsUtil.getInt(0, MainActivity.appContext, "weatherTleCount"));
        // Favorites are whatever remains of the loaded list. For example, 150 satellites with 92
        // amateur and 0 weather gives a title ending "(58)". The counts pass through strings and
        // back via Integer.parseInt.
        final String favoriteTLE = String.valueOf(MainActivity.satList.size() - Integer.parseInt(amateurTLE) - Integer.parseInt(weatherTLE));
        if (updateFavoritesPreference != null) {
            updateFavoritesPreference.setTitle(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateFavorites) + "(" + favoriteTLE + ")");
        }
        if (updateAmateurPreference != null) {
            updateAmateurPreference.setTitle(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateAmateur) + "(" + amateurTLE + ")");
        }
        if (updateWeatherPreference != null) {
            updateWeatherPreference.setTitle(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateWeather) + "(" + weatherTLE + ")");
        }
        if (updateTransponderPreference != null) {
            // The transponder count is read only when its row exists, with its own default used
            // when "tpCount" is absent.
            String transponderCount = String.valueOf(PrefsUtil.getInt(2378, MainActivity.appContext, "tpCount"));
            updateTransponderPreference.setTitle(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateTransmitter) + "(" + transponderCount + ")");
        }
        // Request codes 5, 6 and 7 keep the three downloads apart when their results come back
        // through the listener.
        setupTleUpdatePreference(updateFavoritesPreference, "favoritesUrl", "favoritesLastUpdateTime", 5);
        setupTleUpdatePreference(updateAmateurPreference, "amateurUrl", "amateurLastUpdateTime", 6);
        setupTleUpdatePreference(updateWeatherPreference, "weatherUrl", "weatherLastUpdateTime", 7);
        // The transponder row repeats the summary logic of setupTleUpdatePreference but gets a
        // SetupPreferenceClickListener instead of a TleUpdateClickListener.
        if (updateTransponderPreference != null) {
            String updateTime = PrefsUtil.getString(MainActivity.appContext, "transponderLastUpdateTime", null);
            if (updateTime != null) {
                updateTransponderPreference.setSummary(updateTime);
            }
            updateTransponderPreference.mOnClickListener = new SetupPreferenceClickListener(this,3);
        }
        // Rotor Interface management
        if (rotorBluetoothListPreference != null) {
            // The click listener is attached before the entries are filled. Both happen before
            // updateRotorInterfaceState decides whether the list is visible.
            rotorBluetoothListPreference.mOnClickListener = new SetupPreferenceClickListener(this,7);

            // Bluetooth device names as entries, addresses as values
            rotorBluetoothListPreference.setEntries(MainActivity.savedBleNames.toArray(new String[0]));
            rotorBluetoothListPreference.mEntryValues = MainActivity.savedBleAddresses.toArray(new String[0]);
        }
        // Called after every rotor row is assigned, so all rows present in the XML take part.
        updateRotorInterfaceState();
        if (attitudeSensorStatusPreference != null) {
            // The summary is set before the click listener is attached. This instance method uses
            // the fragment's own getString, which needs the fragment attached to a context.
            updateAttitudeStatusSummary();
            attitudeSensorStatusPreference.mOnClickListener = new SetupPreferenceClickListener(this,8);
        }
        if (connectRotorPreference != null) {
            // The summary reflects MainActivity.rotorEnabled at the moment the screen is built.
            // onResume refreshes it again.
            updateRotorConnectionSummary();
            connectRotorPreference.mOnClickListener = new SetupPreferenceClickListener(this,9);
        }

        // Monitor radio Bluetooth device
        if (radioBluetoothListPreference != null) {
            radioBluetoothListPreference.mOnClickListener = new SetupPreferenceClickListener(this,0);

            // Bluetooth device names as entries, addresses as values
            radioBluetoothListPreference.setEntries(MainActivity.savedBleNames.toArray(new String[0]));
            radioBluetoothListPreference.mEntryValues = MainActivity.savedBleAddresses.toArray(new String[0]);
        }
        // Runs after radio 1's Bluetooth list is filled, so the visibility choice covers the final
        // rows.
        updateRadio1InterfaceState();
        if (connectRadioPreference != null) {
            updateRadio1ConnectionSummary();
            connectRadioPreference.mOnClickListener = new SetupPreferenceClickListener(this,1);
        }
        // Monitor 2 radio Bluetooth device
        if (radio2BluetoothListPreference != null) {
            radio2BluetoothListPreference.mOnClickListener = new SetupPreferenceClickListener(this,5);

            // Bluetooth device names as entries, addresses as values
            radio2BluetoothListPreference.setEntries(MainActivity.savedBleNames.toArray(new String[0]));
            radio2BluetoothListPreference.mEntryValues = MainActivity.savedBleAddresses.toArray(new String[0]);
        }
        // Radio 2 rows are updated even when their category is off the screen, so they are already
        // correct if dual mode is switched on.
        updateRadio2InterfaceState();
        if (connectRadio2Preference != null) {
            updateRadio2ConnectionSummary();
            connectRadio2Preference.mOnClickListener = new SetupPreferenceClickListener(this,6);
        }
        // The stored "sid" string, if any, becomes the row summary. When it was never stored, the
        // XML summary remains.
        String sidStr = PrefsUtil.getString(MainActivity.appContext, "sid", null);
        if ((sidPreference != null) && (sidStr != null)) {
            sidPreference.setSummary(PrefsUtil.getString(MainActivity.appContext, "sid", null));
        }

        if (versionPreference != null) {
            // The summary shows the app's version name as returned by
            // CoroutineRunner.getVersionName.
            versionPreference.setSummary(CoroutineRunner.getVersionName(MainActivity.appContext));
            versionPreference.mOnClickListener = new VersionUpdateListener(this);
        }

        // Besides locking or unlocking rows from the current connection flags, these three calls
        // clear MainActivity's cached rotor and radio data each time the screen is created.
        updateRotorEnabled();
        updateRadio1Enabled();
        updateRadio2Enabled();

        // The handler is created last. It stays null if this method returns early, which is why
        // the cleanup in onDestroyView checks for null.
        uiHandler = new Handler(Looper.getMainLooper(), new SetupMessageHandler(this));
    }

    /**
     * Radio 2's settings are locked while radio 2 is active, since radio2Enabled is the inverse of
     * MainActivity.radioActive[2]. Index 2 of the shared arrays belongs to radio 2 and index 1 to
     * radio 1.
     */
    public static void updateRadio2Enabled() {
        // Radio 2 enable and disable
        boolean radio2Enabled = !MainActivity.radioActive[2];
        if (radio2TypePreference != null) {
            radio2TypePreference.setEnabled(radio2Enabled);
        }
        if (radio2InterfacePreference != null) {
            radio2InterfacePreference.setEnabled(radio2Enabled);
        }
        if (radio2NetworkProtocolPreference != null) {
            radio2NetworkProtocolPreference.setEnabled(radio2Enabled);
        }
        if (radio2BluetoothListPreference != null) {
            radio2BluetoothListPreference.setEnabled(radio2Enabled);
        }
        if (radio2TcpAddPreference != null) {
            radio2TcpAddPreference.setEnabled(radio2Enabled);
        }
        if (radio2TcpPortPreference != null) {
            radio2TcpPortPreference.setEnabled(radio2Enabled);
        }
        if (radio2IdPreference != null) {
            radio2IdPreference.setEnabled(radio2Enabled);
        }
        if (radio2UdpAddPreference != null) {
            radio2UdpAddPreference.setEnabled(radio2Enabled);
        }
        if (radio2UdpPortPreference != null) {
            radio2UdpPortPreference.setEnabled(radio2Enabled);
        }
        if (radio2SynDataPreference != null) {
            radio2SynDataPreference.setEnabled(radio2Enabled);
        }
        // Delete the radio info downloaded before
        MainActivity.radio2Info.clear();
        MainActivity.satelliteName[2] = "";
        MainActivity.satelliteAz[2] = "";
        MainActivity.satelliteEl[2] = "";
        MainActivity.satelliteFreq[2] = "";
        MainActivity.satelliteRx[2] = "";
        MainActivity.satelliteTx[2] = "";
    }

    /**
     * Same as updateRadio2Enabled for slot 1. For example, radioActive[1] true disables every
     * radio 1 row and clears slot 1 of the satellite strings.
     */
    public static void updateRadio1Enabled() {
        // Radio 1 enable and disable
        boolean radio1Enabled = !MainActivity.radioActive[1];
        if (radioTypePreference != null) {
            radioTypePreference.setEnabled(radio1Enabled);
        }
        if (radioInterfacePreference != null) {
            radioInterfacePreference.setEnabled(radio1Enabled);
        }
        if (radioNetworkProtocolPreference != null) {
            radioNetworkProtocolPreference.setEnabled(radio1Enabled);
        }
        if (radioBluetoothListPreference != null) {
            radioBluetoothListPreference.setEnabled(radio1Enabled);
        }
        if (radioTcpAddPreference != null) {
            radioTcpAddPreference.setEnabled(radio1Enabled);
        }
        if (radioTcpPortPreference != null) {
            radioTcpPortPreference.setEnabled(radio1Enabled);
        }
        if (radioIdPreference != null) {
            radioIdPreference.setEnabled(radio1Enabled);
        }
        if (radioUdpAddPreference != null) {
            radioUdpAddPreference.setEnabled(radio1Enabled);
        }
        if (radioUdpPortPreference != null) {
            radioUdpPortPreference.setEnabled(radio1Enabled);
        }
        if (radioSynDataPreference != null) {
            radioSynDataPreference.setEnabled(radio1Enabled);
        }
        // Delete the radio info downloaded before
        MainActivity.radio1Info.clear();
        MainActivity.satelliteName[1] = "";
        MainActivity.satelliteAz[1] = "";
        MainActivity.satelliteEl[1] = "";
        MainActivity.satelliteFreq[1] = "";
        MainActivity.satelliteRx[1] = "";
        MainActivity.satelliteTx[1] = "";
    }

    /**
     * Unlike the radio methods, this reads a flag that is true while the rotor is in use. Each row
     * gets !rotorEnabled, so a connected rotor locks all its settings.
     */
    public static void updateRotorEnabled() {
        boolean rotorEnabled = MainActivity.rotorEnabled;
        if (rotorTypePreference != null) {
            rotorTypePreference.setEnabled(!rotorEnabled);
        }
        if (rotorInterfacePreference != null) {
            rotorInterfacePreference.setEnabled(!rotorEnabled);
        }
        if (rotorNetworkProtocolPreference != null) {
            rotorNetworkProtocolPreference.setEnabled(!rotorEnabled);
        }
        if (rotorTcpAddPreference != null) {
            rotorTcpAddPreference.setEnabled(!rotorEnabled);
        }
        if (rotorTcpPortPreference != null) {
            rotorTcpPortPreference.setEnabled(!rotorEnabled);
        }
        if (rotorIdPreference != null) {
            rotorIdPreference.setEnabled(!rotorEnabled);
        }
        if (rotorUdpAddPreference != null) {
            rotorUdpAddPreference.setEnabled(!rotorEnabled);
        }
        if (rotorUdpPortPreference != null) {
            rotorUdpPortPreference.setEnabled(!rotorEnabled);
        }
        if (rotorBluetoothListPreference != null) {
            rotorBluetoothListPreference.setEnabled(!rotorEnabled);
        }
        if (rotorAddressCodePreference != null) {
            rotorAddressCodePreference.setEnabled(!rotorEnabled);
        }
        if (attitudeSensorPreference != null) {
            attitudeSensorPreference.setEnabled(!rotorEnabled);
        }
        if (attitudeSensorStatusPreference != null) {
            attitudeSensorStatusPreference.setEnabled(!rotorEnabled);
        }
        if (trackingAccuracyPreference != null) {
            trackingAccuracyPreference.setEnabled(!rotorEnabled);
        }
        // Delete the rotor info got before
        MainActivity.rotorInfo.clear();
        MainActivity.rotorReplyText = "";
        MainActivity.rotorDataText = "";
        MainActivity.rotorStatusText = "";
    }

    /**
     * Non-static because it calls the fragment's getString. That needs the fragment attached to a
     * context, which holds in onCreatePreferences and onResume, its two callers here.
     */
    public final void updateAttitudeStatusSummary() {
        if (attitudeSensorStatusPreference != null) {
            if (MainActivity.attitudeSensorConnected) {
                attitudeSensorStatusPreference.setSummary(getString(StringResourceIds.setup_connection_status_Connected));
            } else {
                attitudeSensorStatusPreference.setSummary(getString(StringResourceIds.setup_connection_status_notConnected));
            }
        }
    }

    /**
     * Static and based on MainActivity.appContext, so other code can refresh the summary without
     * this fragment. A connected rotor shows the connected status string, otherwise the row's
     * normal hint.
     */
    public static void updateRotorConnectionSummary() {
        if (connectRotorPreference != null) {
            if (MainActivity.rotorEnabled) {
                connectRotorPreference.setSummary(MainActivity.appContext.getString(StringResourceIds.setup_connection_status_Connected));
            } else {
                connectRotorPreference.setSummary(MainActivity.appContext.getString(StringResourceIds.setup_rotor_connectRotor_summary));
            }
        }
    }

    /**
     * Connection state for radio 1 is slot 1 of MainActivity.radioActive.
     */
    public static void updateRadio1ConnectionSummary() {
        if (connectRadioPreference != null) {
            if (MainActivity.radioActive[1]) {
                connectRadioPreference.setSummary(MainActivity.appContext.getString(StringResourceIds.setup_connection_status_Connected));
            } else {
                connectRadioPreference.setSummary(MainActivity.appContext.getString(StringResourceIds.setup_radio_connectRadio_summary));
            }
        }
    }

    /**
     * Same as the radio 1 summary, using slot 2.
     */
    public static void updateRadio2ConnectionSummary() {
        if (connectRadio2Preference != null) {
            if (MainActivity.radioActive[2]) {
                connectRadio2Preference.setSummary(MainActivity.appContext.getString(StringResourceIds.setup_connection_status_Connected));
            } else {
                connectRadio2Preference.setSummary(MainActivity.appContext.getString(StringResourceIds.setup_radio_connectRadio_summary));
            }
        }
    }

    /**
     * Called by SharedPreferences after a key is written, while this fragment is registered
     * between onResume and onPause.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // SharedPreferences can deliver a null key when all preferences are cleared. That case is
        // ignored instead of being matched against the switch.
        if (key == null) {
            return;
        }

        // Changes that arrive before MainActivity reports itself initialized are dropped without
        // any UI update.
        if (MainActivity.initialized) {
            // Every value below is read once per change, before the switch. Since the listener
            // runs after the write, they already include the new value.
            boolean isNrlEnabled = PrefsUtil.getBoolean(MainActivity.appContext, "nrl", true); // Only relevant for UDP
            // Current ROTOR settings
            String rotorType = PrefsUtil.getString(MainActivity.appContext, "rotorType", null);
            String rotorInterface = PrefsUtil.getString(MainActivity.appContext, "rotorInterface", null);
            String rotorNetworkProtocol = PrefsUtil.getString(MainActivity.appContext, "rotorNetworkProtocol", null);
            String attitudeSensor = PrefsUtil.getString(MainActivity.appContext, "attitudeSensor", null);
            // Current RADIO 1 settings
            String radioInterface = PrefsUtil.getString(MainActivity.appContext, "radioInterface", "Bluetooth");
            String radioNetworkProtocol = PrefsUtil.getString(MainActivity.appContext, "radioNetworkProtocol", "TCP");

            switch (key) {
                // listen to radio local address
                case "radioTcpAdd" -> {
                    if (radioTcpAddPreference != null) {
                        // androidx Preference throws when setSummary is called while a summary
                        // provider is set, so the provider is cleared before the raw stored text
                        // is shown.
                        radioTcpAddPreference.setSummaryProvider(null);
                        radioTcpAddPreference.setSummary(sharedPreferences.getString(key, ""));
                    }
                }

                // listen to radio remote port
                case "radioTcpPort" -> {
                    if (radioTcpPortPreference != null) {
                        radioTcpPortPreference.setSummaryProvider(null);
                        radioTcpPortPreference.setSummary(sharedPreferences.getString(key, ""));
                    }
                }

                // listen to radio 1 radio ID
                case "radioId" -> {
                    if (radioIdPreference != null) {
                        radioIdPreference.setSummaryProvider(null);
                        radioIdPreference.setSummary(sharedPreferences.getString(key, ""));
                    }
                }

                // listen to rotor local address
                case "rotorTcpAdd" -> {
                    if (rotorTcpAddPreference != null) {
                        rotorTcpAddPreference.setSummaryProvider(null);
                        rotorTcpAddPreference.setSummary(sharedPreferences.getString(key, ""));
                    }
                }
                // listen to rotor remote port
                case "rotorTcpPort" -> {
                    if (rotorTcpPortPreference != null) {
                        rotorTcpPortPreference.setSummaryProvider(null);
                        rotorTcpPortPreference.setSummary(sharedPreferences.getString(key, ""));
                    }
                }
                // listen to rotor ID
                case "rotorId" -> {
                    if (rotorIdPreference != null) {
                        rotorIdPreference.setSummaryProvider(null);
                        rotorIdPreference.setSummary(sharedPreferences.getString(key, ""));
                    }
                }
                // radio interface management
                case "radioType", "radioInterface", "radioNetworkProtocol" -> {
                    // The UUID settings are applied first, then the rows for the new type,
                    // interface or protocol are shown or hidden.
                    MainActivity.applyRadioUuids();
                    updateRadio1InterfaceState();
                }
                case "radio2Type", "radio2Interface", "radio2NetworkProtocol" -> {
                    // Radio 2 keys get the same handling, refreshing only the radio 2 rows.
                    MainActivity.applyRadioUuids();
                    updateRadio2InterfaceState();
                }
                case "attitudeSensor", "rotorInterface", "rotorNetworkProtocol", "rotorType" -> {
                    MainActivity.applyRotorUuids();
                    updateRotorInterfaceState();
                    // Repeats the Connect rule with the values read before the switch. For
                    // example, with type "CalleDor Rotor" and an external sensor, Connect follows
                    // the sensor connection. With "Mobile Phone Sensor" or "Disable", Connect is
                    // enabled.
                    if ((Objects.equals(rotorType, "CalleDor Rotor") || Objects.equals(rotorType, "PELCO-D"))
                            && ((!Objects.equals(attitudeSensor, "Disable")) && (!Objects.equals(attitudeSensor, "Mobile Phone Sensor")))) {
                        if (connectRotorPreference != null) {
                            connectRotorPreference.setEnabled(MainActivity.attitudeSensorConnected);
                        }
                    } else {
                        connectRotorPreference.setEnabled(true);
                    }
                }

                // The observer position is refreshed as well
                case "minActiveEl" -> {
                    // A new minimum elevation also re-reads the three stored coordinates into
                    // MainActivity before the refresh is scheduled.
                    MainActivity.onMinActiveElChanged();
                    MainActivity.userLatitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userLatitude", null));
                    MainActivity.userLongitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userLongitude", null));
                    MainActivity.userAltitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userAltitude", null));
                    // Only when the fragment is attached to an activity
                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(
                                new SetupRunnable(this,3));
                    }

                    MainActivity.scheduleRefresh();
                }

                // The NRL rows are changed only in advanced mode. In common mode they stay hidden.
                case "nrl" -> {
                    if (nrlAddPreference != null) {
                        if (MainActivity.advancedSetup) {
                            nrlAddPreference.setVisible(isNrlEnabled);
                        }
                    }
                    if (nrlPortPreference != null) {
                        if (MainActivity.advancedSetup) {
                            nrlPortPreference.setVisible(isNrlEnabled);
                        }
                    }

                    if (rotorIdPreference != null) {
                        // The rotor and radio 1 UDP rows are toggled only when their device is on
                        // Network with UDP. In other modes they stay hidden as their update
                        // methods left them.
                        if ((Objects.equals(rotorInterface, "Network")) && (Objects.equals(rotorNetworkProtocol, "UDP"))) {
                            rotorIdPreference.setVisible(isNrlEnabled);
                        }
                    }
                    if (rotorUdpAddPreference != null) {
                        if ((Objects.equals(rotorInterface, "Network")) && (Objects.equals(rotorNetworkProtocol, "UDP"))) {
                            rotorUdpAddPreference.setVisible(!isNrlEnabled);
                        }
                    }
                    if (rotorUdpPortPreference != null) {
                        if ((Objects.equals(rotorInterface, "Network")) && (Objects.equals(rotorNetworkProtocol, "UDP"))) {
                            rotorUdpPortPreference.setVisible(!isNrlEnabled);
                        }
                    }
                    // The radio 2 fields follow the flag through updateRadio2InterfaceState.
                    updateRadio2InterfaceState();
                    if (radioIdPreference != null) {
                        if ((Objects.equals(radioInterface, "Network")) && (Objects.equals(radioNetworkProtocol, "UDP"))) {
                            radioIdPreference.setVisible(isNrlEnabled);
                        }
                    }
                    if (radioUdpAddPreference != null) {
                        if ((Objects.equals(radioInterface, "Network")) && (Objects.equals(radioNetworkProtocol, "UDP"))) {
                            radioUdpAddPreference.setVisible(!isNrlEnabled);
                        }
                    }
                    if (radioUdpPortPreference != null) {
                        if ((Objects.equals(radioInterface, "Network")) && (Objects.equals(radioNetworkProtocol, "UDP"))) {
                            radioUdpPortPreference.setVisible(!isNrlEnabled);
                        }
                    }
                }
                // Switching advanced setup re-runs the visibility pass, which also copies the new
                // flag into MainActivity.advancedSetup.
                case "advancedSetup" -> updateAdvancedSettingsVisibility();
                case "userLatitude", "userLongitude", "userAltitude" -> {
                    // All three coordinates are parsed in order. If one fails, the ones after it
                    // keep their previous values in MainActivity.
                    try {
                        MainActivity.userLatitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userLatitude", null));
                        MainActivity.userLongitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userLongitude", null));
                        MainActivity.userAltitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userAltitude", null));
                    } catch (NumberFormatException e) {
                        // Text that is empty or not a number, such as "" or "abc", is replaced by
                        // the value in use, which the tracking parses on every refresh.
                        ((EditTextPreference) findPreference(key)).setText("" + (key.equals("userLatitude") ? MainActivity.userLatitude
                                : key.equals("userLongitude") ? MainActivity.userLongitude : MainActivity.userAltitude));
                    }
                    // Only when the fragment is attached to an activity
                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(
                                new SetupRunnable(this,3));
                    }

                    // Runs after both the valid and the restored paths, so tracking is refreshed
                    // either way.
                    MainActivity.scheduleRefresh();
                }

                case "locationAutoUpdate" -> {
                    // Read from the delivered SharedPreferences rather than through PrefsUtil. The
                    // result drives the same four rows as in onCreatePreferences.
                    boolean locationAutoUpdate = sharedPreferences.getBoolean("locationAutoUpdate", false);
                    userLatitudePreference.setSelectable(!locationAutoUpdate);
                    userLongitudePreference.setSelectable(!locationAutoUpdate);
                    userAltitudePreference.setSelectable(!locationAutoUpdate);
                    locationManualUpdatePreference.setVisible(!locationAutoUpdate);
                    // False tells any rows that depend on this switch that they should not be
                    // disabled by it.
                    locationAutoUpdatePreference.notifyDependencyChange(false);
                }
                // A new update time means fresh coordinates were stored, so MainActivity's copies
                // and the three summaries are refreshed.
                case "locationLastUpdateTime" -> {
                    // Update observer information
                    MainActivity.userLatitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userLatitude", null));
                    MainActivity.userLongitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userLongitude", null));
                    MainActivity.userAltitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userAltitude", null));

                    if (userLatitudePreference != null) {
                        userLatitudePreference.setSummaryProvider(null);
                        // Latitude is shown from the parsed double and the other two from the
                        // stored strings. For example, stored "30.50" appears as "30.5" for
                        // latitude but unchanged for longitude.
                        userLatitudePreference.setSummary("" + MainActivity.userLatitude);
                    }
                    if (userLongitudePreference != null) {
                        userLongitudePreference.setSummaryProvider(null);
                        userLongitudePreference.setSummary(sharedPreferences.getString("userLongitude", ""));
                    }
                    if (userAltitudePreference != null) {
                        userAltitudePreference.setSummaryProvider(null);
                        userAltitudePreference.setSummary(sharedPreferences.getString("userAltitude", ""));
                    }
                }
                case "magneticDeclination" -> {
                    // "0.0" is the fallback when the key holds no string.
                    String magneticDeclinationStr = sharedPreferences.getString(key, "0.0");

                    // Java number suffixes like "d" or "f" are rejected
                    if ((magneticDeclinationStr != null) && ((magneticDeclinationStr.toLowerCase().contains("d")) || (magneticDeclinationStr.toLowerCase().contains("f")))) {
                        if (magneticDeclinationPreference != null) {
                            magneticDeclinationPreference.setSummaryProvider(null);
                            magneticDeclinationPreference.setText("0.0");
                            magneticDeclinationPreference.setSummary("0.0");
                        }
                        // The value is written both through the row and directly. The row's
                        // setText already persists "0.0", which comes back through this case and
                        // passes the range check.
                        PrefsUtil.putString(MainActivity.appContext, "magneticDeclination", "0.0");
                        new AlertDialog.Builder(requireContext())
                                .setTitle(getString(StringResourceIds.setup_tip_title))
                                .setMessage(getString(StringResourceIds.setup_rotor_magneticDeclination_message))
                                .setPositiveButton(getString(StringResourceIds.setup_ok), null).show();
                    } else {
                        try {
                            double decimalNumber = Double.parseDouble(magneticDeclinationStr);
                            // The limits are inclusive. For example, 90.0 is kept and 90.1 is
                            // reset to "0.0" with the tip dialog. Exponent forms such as "1e2"
                            // parse to 100 and are rejected here.
                            if ((decimalNumber < -90.0) || (decimalNumber > 90.0)) {
                                if (magneticDeclinationPreference != null) {
                                    magneticDeclinationPreference.setSummaryProvider(null);
                                    magneticDeclinationPreference.setText("0.0");
                                    magneticDeclinationPreference.setSummary("0.0");
                                }
                                PrefsUtil.putString(MainActivity.appContext, "magneticDeclination", "0.0");
                                new AlertDialog.Builder(requireContext())
                                        .setTitle(getString(StringResourceIds.setup_tip_title))
                                        .setMessage(getString(StringResourceIds.setup_rotor_magneticDeclination_message))
                                        .setPositiveButton(getString(StringResourceIds.setup_ok), null).show();
                            } else {
                                // A value within range is kept as typed, and only the summary
                                // changes to show it.
                                if (magneticDeclinationPreference != null) {
                                    magneticDeclinationPreference.setSummaryProvider(null);
                                    magneticDeclinationPreference.setSummary(magneticDeclinationStr);
                                }
                            }
                        } catch (NumberFormatException e) {
                            // Text that does not parse, such as "" or "abc", gets the same reset
                            // to "0.0" and the same dialog as an out-of-range value.
                            if (magneticDeclinationPreference != null) {
                                magneticDeclinationPreference.setSummaryProvider(null);
                                magneticDeclinationPreference.setText("0.0");
                                magneticDeclinationPreference.setSummary("0.0");
                            }
                            PrefsUtil.putString(MainActivity.appContext, "magneticDeclination", "0.0");
                            new AlertDialog.Builder(requireContext())
                                    .setTitle(getString(StringResourceIds.setup_tip_title))
                                    .setMessage(getString(StringResourceIds.setup_rotor_magneticDeclination_message))
                                    .setPositiveButton(getString(StringResourceIds.setup_ok), null).show();
                        }
                    }
                }
                default -> {
                }
            }
        }
    }

    /**
     * Static, but it needs an attached Setup for requireContext, which throws otherwise. The
     * message fills functionName and the readable permission names into the format string's two
     * placeholders.
     */
    public static void showPermanentlyDeniedDialog(Setup setup, String functionName, ArrayList<String> failPermissions) {
        // Names of the denied permissions
        String failPermissionsStr = PermissionUtils.getPermissionNames(MainActivity.appContext, failPermissions.toArray(new String[0]));
        // show() returns the dialog, so its built-in message TextView can be looked up once the
        // dialog is on screen.
        TextView message = (TextView) new AlertDialog.Builder(setup.requireContext())
                .setTitle(MainActivity.appContext.getString(StringResourceIds.permission_permanently_disabled))
                .setMessage(String.format(
                        MainActivity.appContext.getString(StringResourceIds.permission_permanently_disabled_popup), functionName, failPermissionsStr))
                .setCancelable(false)
                .setNegativeButton(MainActivity.appContext.getString(StringResourceIds.setup_cancel), null)
                .setPositiveButton(MainActivity.appContext.getString(StringResourceIds.permission_deauthorize),
                        new DeauthorizeClickListener(3)).show().findViewById(android.R.id.message);

        // The lookup can return null, in which case the default text size stays.
        if (message != null) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    /**
     * The callback is stored under request code 1006 before the request starts, so the result for
     * that code can find it. requireNonNull throws if no activity is current.
     */
    public final void requestLocationPermission() {
        PermissionCallback callback = new PermissionCallback(3,this);
        // Putting a new callback replaces any earlier one stored under the same code.
        MainActivity.permissionCallbacks.put(1006, callback);
        Activity activity = MainActivity.currentActivityOrNull();
        Objects.requireNonNull(activity);
        PermissionUtils.request(
                activity,
                PermissionUtils.LOCATION_PERMISSIONS,
                1006,
                callback,
                getString(StringResourceIds.permission_function_name_location));
    }

    public final void requestBackgroundLocationPermission() {
        // Same order for background location: store the callback under 1007 first, then request
        // with the same code.
        PermissionCallback callback = new PermissionCallback(0,this);
        MainActivity.permissionCallbacks.put(1007, callback);
        Activity activity = MainActivity.currentActivityOrNull();
        Objects.requireNonNull(activity);
        PermissionUtils.request(
                activity,
                PermissionUtils.BACKGROUND_LOCATION_PERMISSIONS,
                1007,
                callback,
                getString(StringResourceIds.permission_function_name_backgroundlocation));
    }

    /**
     * The same pattern as above, using code 1000 for the basic permissions.
     */
    public final void requestBasicPermissions() {
        PermissionCallback callback = new PermissionCallback(1,this);
        // Code 1000 must match the request code passed below, or the result will not find this
        // callback.
        MainActivity.permissionCallbacks.put(1000, callback);
        Activity activity = MainActivity.currentActivityOrNull();
        Objects.requireNonNull(activity);
        PermissionUtils.request(
                activity,
                PermissionUtils.BASIC_PERMISSIONS,
                1000,
                callback,
                getString(StringResourceIds.permission_core_functions));
    }

    public final void requestBluetoothPermission() {
        // Bluetooth permissions use code 1001, stored before the request is made, as in the other
        // request methods.
        PermissionCallback callback = new PermissionCallback(2,this);
        MainActivity.permissionCallbacks.put(1001, callback);
        Activity activity = MainActivity.currentActivityOrNull();
        Objects.requireNonNull(activity);
        PermissionUtils.request(
                activity,
                PermissionUtils.BLUETOOTH_PERMISSIONS,
                1001,
                callback,
                getString(StringResourceIds.permission_function_name_coreblelocation));
    }

    @Override
    public final void onResume() {
        // The base class must run first, as the Fragment lifecycle requires.
        super.onResume();

        // Set up a listener whenever a key changes
        SharedPreferences prefs = mPreferenceManager.getSharedPreferences();
        Objects.requireNonNull(prefs);
        // Paired with the unregister in onPause, so the listener is active only while the screen
        // is in front.
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Update connection status
        updateRotorConnectionSummary();
        updateRadio1ConnectionSummary();
        updateRadio2ConnectionSummary();

        // Update attitude sensor status
        updateAttitudeStatusSummary();
    }

    @Override
    public final void onPause() {
        // The listener is removed before the base class pauses, which balances the registration in
        // onResume.
        SharedPreferences prefs = mPreferenceManager.getSharedPreferences();
        Objects.requireNonNull(prefs);
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // The base class is torn down first, then pending handler work is dropped.
        super.onDestroyView();
        if (uiHandler != null) {
            // A null token removes every pending callback and message, so none runs against this
            // fragment after its view is gone.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

}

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

public class Setup extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    public PreferenceScreen preferenceScreen;
    public PreferenceCategory radio2Category;

    public SwitchPreferenceCompat dualRadioOperationModePreference, displayDetailsPreference, sunAndMoonPreference, autoRecordPreference, appDebugPreference;

    public Preference locationManualUpdatePreference, restorePreference;
    public EditTextPreference userLatitudePreference, userLongitudePreference, userAltitudePreference;

    public Preference updateFavoritesPreference, updateAmateurPreference, updateWeatherPreference, updateTransponderPreference, sidPreference;
    public EditTextPreference favoritesUrlPreference, amateurUrlPreference, weatherUrlPreference, transponderUrlPreference;

    public EditTextPreference magneticDeclinationPreference;

    public SwitchPreferenceCompat locationAutoUpdatePreference;

    public Handler uiHandler;

    public static Preference connectRadioPreference = null, connectRadio2Preference = null, versionPreference = null;
    public static EditTextPreference radioIdPreference = null, radio2IdPreference = null;
    public static EditTextPreference radioTcpAddPreference = null, radio2TcpAddPreference = null;
    public static EditTextPreference radioTcpPortPreference = null, radio2TcpPortPreference = null;
    public static EditTextPreference radioUdpAddPreference = null, radio2UdpAddPreference = null;
    public static EditTextPreference radioUdpPortPreference = null, radio2UdpPortPreference = null;

    public static Preference connectRotorPreference = null;
    public static EditTextPreference rotorIdPreference = null;
    public static EditTextPreference rotorTcpAddPreference = null;
    public static EditTextPreference rotorTcpPortPreference = null;
    public static EditTextPreference rotorUdpAddPreference = null;
    public static EditTextPreference rotorUdpPortPreference = null;

    public static ListPreference radioTypePreference = null, rotorTypePreference = null, radio2TypePreference = null;
    public static ListPreference radioInterfacePreference = null, radio2InterfacePreference = null, rotorInterfacePreference = null;
    public static ListPreference radioNetworkProtocolPreference = null, radio2NetworkProtocolPreference = null, rotorNetworkProtocolPreference = null;
    public static ListPreference radioBluetoothListPreference = null, radio2BluetoothListPreference = null, rotorBluetoothListPreference = null;
    public static ListPreference radioSynDataPreference = null, radio2SynDataPreference = null, rotorAddressCodePreference = null;
    public static ListPreference attitudeSensorPreference = null, trackingAccuracyPreference = null;
    public ListPreference minActiveElPreference, predictionDurationPreference;

    public EditTextPreference nrlPortPreference, nrlAddPreference;

    public static Preference attitudeSensorStatusPreference = null;

    /**
     * This shows or hides the rotor fields from the stored rotor type, interface, protocol and
     * sensor choice. Fields that are null are skipped, so it is safe before onCreatePreferences has looked them up.
     */
    public static void updateRotorInterfaceState() {
        // The rotor keys fall back to null, while the radio keys fall back to "Bluetooth" and
        // "TCP". Because of this, an unset rotor setup reaches the switch with null.
        String rotorType = PrefsUtil.getString(MainActivity.appContext, "rotorType", null);
        String rotorInterface = PrefsUtil.getString(MainActivity.appContext, "rotorInterface", null);
        String rotorNetworkProtocol = PrefsUtil.getString(MainActivity.appContext, "rotorNetworkProtocol", null);
        String attitudeSensor = PrefsUtil.getString(MainActivity.appContext, "attitudeSensor", null);
        // The "nrl" flag falls back to true in every reader in this class. Keep those fallbacks
        // the same, or the screens disagree when the key has never been written.
        boolean isNrlEnabled = PrefsUtil.getBoolean(MainActivity.appContext, "nrl", true); // Only relevant for Network mode

        // This switch has no default. An interface value other than "Network" or "Bluetooth"
        // leaves every field as it was. A null rotorInterface throws NullPointerException here, so
        // the key must be stored before this runs.
        switch (rotorInterface) {
            case "Network" -> {
                // Handle Network mode
                if (rotorNetworkProtocolPreference != null) {
                    rotorNetworkProtocolPreference.B(true); // Always show Network Protocol
                }
                // In Network mode, any protocol other than "TCP" goes to the UDP branch. That
                // includes a null value, since the rotor keys are read with a null fallback.
                if (Objects.equals(rotorNetworkProtocol, "TCP")) {
                    // Handle TCP protocol
                    if (rotorTcpAddPreference != null) {
                        rotorTcpAddPreference.B(true); // Show TCP Address
                    }
                    if (rotorTcpPortPreference != null) {
                        rotorTcpPortPreference.B(true); // Show TCP Port
                    }
                    if (rotorIdPreference != null) {
                        rotorIdPreference.B(false); // Hide ID
                    }
                    if (rotorUdpAddPreference != null) {
                        rotorUdpAddPreference.B(false); // Hide UDP Address
                    }
                    if (rotorUdpPortPreference != null) {
                        rotorUdpPortPreference.B(false); // Hide UDP Port
                    }
                } else {
                    // Handle UDP protocol
                    if (rotorTcpAddPreference != null) {
                        rotorTcpAddPreference.B(false); // Hide TCP Address
                    }
                    if (rotorTcpPortPreference != null) {
                        rotorTcpPortPreference.B(false); // Hide TCP Port
                    }
                    if (rotorIdPreference != null) {
                        rotorIdPreference.B(isNrlEnabled); // Show ID if NRL is enabled
                    }
                    if (rotorUdpAddPreference != null) {
                        rotorUdpAddPreference.B(!isNrlEnabled); // Show UDP Address if NRL is not enabled
                    }
                    if (rotorUdpPortPreference != null) {
                        rotorUdpPortPreference.B(!isNrlEnabled); // Show UDP Port if NRL is not enabled
                    }
                }
                if (rotorBluetoothListPreference != null) {
                    rotorBluetoothListPreference.B(false); // Hide Bluetooth List
                }
            }
            case "Bluetooth" -> {
                // Handle Bluetooth mode
                if (rotorNetworkProtocolPreference != null) {
                    rotorNetworkProtocolPreference.B(false); // Hide Network Protocol
                }
                if (rotorTcpAddPreference != null) {
                    rotorTcpAddPreference.B(false); // Hide TCP Address
                }
                if (rotorTcpPortPreference != null) {
                    rotorTcpPortPreference.B(false); // Hide TCP Port
                }
                if (rotorIdPreference != null) {
                    rotorIdPreference.B(false); // Hide ID
                }
                if (rotorUdpAddPreference != null) {
                    rotorUdpAddPreference.B(false); // Hide UDP Address
                }
                if (rotorUdpPortPreference != null) {
                    rotorUdpPortPreference.B(false); // Hide UDP Port
                }
                if (rotorBluetoothListPreference != null) {
                    rotorBluetoothListPreference.B(true); // Show Bluetooth List
                }
            }
        }

        // Handle attitude sensor related preferences
        if (Objects.equals(rotorType, "CalleDor Rotor") || Objects.equals(rotorType, "PELCO-D")) {
            if (attitudeSensorPreference != null) {
                attitudeSensorPreference.B(true); // Show Sensor
            }
            if (Objects.equals(rotorType, "CalleDor Rotor")) {
                if (rotorAddressCodePreference != null) {
                    rotorAddressCodePreference.B(false); // Hide Address Code
                }
            } else {
                if (rotorAddressCodePreference != null) {
                    rotorAddressCodePreference.B(true); // Show Address Code
                }
            }
            // A null attitudeSensor counts as "not Disable". It takes this branch, shows the
            // status entry, and ties connectRotor to attitudeSensorConnected, exactly as an
            // external sensor would.
            if (!Objects.equals(attitudeSensor, "Disable")) {
                if (attitudeSensorStatusPreference != null) {
                    attitudeSensorStatusPreference.B(!Objects.equals(attitudeSensor, "Mobile Phone Sensor")); // Show or hide based on sensor type
                }
                // With "Mobile Phone Sensor" selected, connectRotorPreference is not touched here.
                // It keeps whatever state an earlier call gave it.
                if (!Objects.equals(attitudeSensor, "Mobile Phone Sensor")) {
                    if (connectRotorPreference != null) {
                        connectRotorPreference.v(MainActivity.attitudeSensorConnected); // Enable or disable based on the attitude sensor connection
                    }
                }
                if (trackingAccuracyPreference != null) {
                    // Inside the sensor branch, tracking accuracy is offered for "PELCO-D" but not
                    // for "CalleDor Rotor".
                    trackingAccuracyPreference.B(!Objects.equals(rotorType, "CalleDor Rotor")); // Show or hide based on rotor type
                }
            } else {
                if (attitudeSensorStatusPreference != null) {
                    attitudeSensorStatusPreference.B(false); // Hide Attitude Sensor Status
                }
                if (trackingAccuracyPreference != null) {
                    trackingAccuracyPreference.B(false); // Hide Tracking Accuracy
                }
                if (connectRotorPreference != null) {
                    connectRotorPreference.v(true); // Enable Connect Rotor Preference
                }
            }
        } else {
            if (rotorAddressCodePreference != null) {
                rotorAddressCodePreference.B(false); // Hide Address Code
            }
            if (attitudeSensorPreference != null) {
                attitudeSensorPreference.B(false); // Hide Attitude Sensor
            }
            if (attitudeSensorStatusPreference != null) {
                attitudeSensorStatusPreference.B(false); // Hide Attitude Sensor Status
            }
            if (trackingAccuracyPreference != null) {
                trackingAccuracyPreference.B(false); // Hide Tracking Accuracy
            }
            if (connectRotorPreference != null) {
                connectRotorPreference.v(true); // Enable Connect Rotor Preference
            }
        }
    }

    /**
     * This shows or hides the radio 1 fields from the stored interface and protocol. It has no
     * default case, so an unknown interface changes nothing.
     */
    public static void updateRadio1InterfaceState() {
        String radioInterface = PrefsUtil.getString(MainActivity.appContext, "radioInterface", "Bluetooth");
        String radioNetworkProtocol = PrefsUtil.getString(MainActivity.appContext, "radioNetworkProtocol", "TCP");
        boolean isNrlEnabled = PrefsUtil.getBoolean(MainActivity.appContext, "nrl", true); // Only relevant for UDP

        switch (radioInterface) {
            case "Network" -> { // Handle Network mode
                if (Objects.equals(radioNetworkProtocol, "TCP")) { // Handle TCP protocol
                    if (radioTcpAddPreference != null) {
                        radioTcpAddPreference.B(true); // Show TCP Address
                    }
                    if (radioTcpPortPreference != null) {
                        radioTcpPortPreference.B(true); // Show TCP Port
                    }
                    if (radioIdPreference != null) {
                        radioIdPreference.B(false); // Hide ID
                    }
                    if (radioUdpAddPreference != null) {
                        radioUdpAddPreference.B(false); // Hide UDP Address
                    }
                    if (radioUdpPortPreference != null) {
                        radioUdpPortPreference.B(false); // Hide UDP Port
                    }
                } else { // Handle UDP protocol
                    if (radioTcpAddPreference != null) {
                        radioTcpAddPreference.B(false); // Hide TCP Address
                    }
                    if (radioTcpPortPreference != null) {
                        radioTcpPortPreference.B(false); // Hide TCP Port
                    }
                    if (radioIdPreference != null) {
                        radioIdPreference.B(isNrlEnabled); // Show ID when NRL is enabled
                    }
                    if (radioUdpAddPreference != null) {
                        radioUdpAddPreference.B(!isNrlEnabled); // Hide when NRL is enabled
                    }
                    if (radioUdpPortPreference != null) {
                        radioUdpPortPreference.B(!isNrlEnabled); // Hide when NRL is enabled
                    }
                }
                if (radioBluetoothListPreference != null) {
                    radioBluetoothListPreference.B(false); // Hide Bluetooth List
                }
                if (radioNetworkProtocolPreference != null) {
                    radioNetworkProtocolPreference.B(true); // Show Network Protocol
                }
            }
            case "Bluetooth" -> { // Handle Bluetooth mode
                if (radioBluetoothListPreference != null) {
                    radioBluetoothListPreference.B(true); // Show Bluetooth List
                }
                if (radioNetworkProtocolPreference != null) {
                    radioNetworkProtocolPreference.B(false); // Hide Network Protocol
                }
                if (radioTcpAddPreference != null) {
                    radioTcpAddPreference.B(false); // Hide TCP Address
                }
                if (radioTcpPortPreference != null) {
                    radioTcpPortPreference.B(false); // Hide TCP Port
                }
                if (radioIdPreference != null) {
                    radioIdPreference.B(false); // Hide ID
                }
                if (radioUdpAddPreference != null) {
                    radioUdpAddPreference.B(false); // Hide UDP Address
                }
                if (radioUdpPortPreference != null) {
                    radioUdpPortPreference.B(false); // Hide UDP Port
                }
            }
        }
    }

    /**
     * This does the same as updateRadio1InterfaceState, but for the radio 2 keys and fields.
     */
    public static void updateRadio2InterfaceState() {
        // Get preferences values
        String radioInterface2 = PrefsUtil.getString(MainActivity.appContext, "radio2Interface", "Bluetooth");
        String radioNetworkProtocol2 = PrefsUtil.getString(MainActivity.appContext, "radio2NetworkProtocol", "TCP");
        boolean isNrlEnabled = PrefsUtil.getBoolean(MainActivity.appContext, "nrl", true); // Only relevant for UDP

        switch (radioInterface2) {
            case "Network" -> { // Handle Network mode
                if (Objects.equals(radioNetworkProtocol2, "TCP")) { // Handle TCP protocol
                    if (radio2TcpAddPreference != null) {
                        radio2TcpAddPreference.B(true); // Show TCP Address
                    }
                    if (radio2TcpPortPreference != null) {
                        radio2TcpPortPreference.B(true); // Show TCP Port
                    }
                    if (radio2IdPreference != null) {
                        radio2IdPreference.B(false); // Hide ID
                    }
                    if (radio2UdpAddPreference != null) {
                        radio2UdpAddPreference.B(false); // Hide UDP Address
                    }
                    if (radio2UdpPortPreference != null) {
                        radio2UdpPortPreference.B(false); // Hide UDP Port
                    }
                } else { // Handle UDP protocol
                    if (radio2TcpAddPreference != null) {
                        radio2TcpAddPreference.B(false); // Hide TCP Address
                    }
                    if (radio2TcpPortPreference != null) {
                        radio2TcpPortPreference.B(false); // Hide TCP Port
                    }
                    if (radio2IdPreference != null) {
                        radio2IdPreference.B(isNrlEnabled); // Show ID if NRL is enabled
                    }
                    if (radio2UdpAddPreference != null) {
                        radio2UdpAddPreference.B(!isNrlEnabled); // Hide when NRL is enabled
                    }
                    if (radio2UdpPortPreference != null) {
                        radio2UdpPortPreference.B(!isNrlEnabled); // Hide when NRL is enabled
                    }
                }
                if (radio2BluetoothListPreference != null) {
                    radio2BluetoothListPreference.B(false); // Hide Bluetooth List
                }
                if (radio2NetworkProtocolPreference != null) {
                    radio2NetworkProtocolPreference.B(true); // Show Network Protocol
                }
            }
            case "Bluetooth" -> { // Handle Bluetooth mode
                if (radio2BluetoothListPreference != null) {
                    radio2BluetoothListPreference.B(true); // Show Bluetooth List
                }
                if (radio2NetworkProtocolPreference != null) {
                    radio2NetworkProtocolPreference.B(false); // Hide Network Protocol
                }
                if (radio2TcpAddPreference != null) {
                    radio2TcpAddPreference.B(false); // Hide TCP Address
                }
                if (radio2TcpPortPreference != null) {
                    radio2TcpPortPreference.B(false); // Hide TCP Port
                }
                if (radio2IdPreference != null) {
                    radio2IdPreference.B(false); // Hide ID
                }
                if (radio2UdpAddPreference != null) {
                    radio2UdpAddPreference.B(false); // Hide UDP Address
                }
                if (radio2UdpPortPreference != null) {
                    radio2UdpPortPreference.B(false); // Hide UDP Port
                }
            }
        }
    }

    /**
     * This caches "advancedSetup" in MainActivity.advancedSetup, which the nrl case reads later.
     * It then shows or hides the advanced entries and sets the title to match.
     */
    public final void updateAdvancedSettingsVisibility() {
        boolean isNrlEnabled = PrefsUtil.getBoolean(MainActivity.appContext, "nrl", true); // Only relevant for UDP
        MainActivity.advancedSetup = PrefsUtil.getBoolean(MainActivity.appContext, "advancedSetup", false);
        if (MainActivity.advancedSetup) {
            if (MainActivity.setupTitleView != null) {
                MainActivity.setupTitleView.setText(MainActivity.appContext.getString(StringResourceIds.setup_all_settings_title));
            }

            if (displayDetailsPreference != null) {
                displayDetailsPreference.B(true);
            }
            if (sunAndMoonPreference != null) {
                sunAndMoonPreference.B(true);
            }
            if (minActiveElPreference != null) {
                minActiveElPreference.B(true);
            }
            if (predictionDurationPreference != null) {
                predictionDurationPreference.B(true);
            }
            if (nrlAddPreference != null) {
                // In advanced mode, the NRL address and port still follow the "nrl" flag instead
                // of always showing.
                nrlAddPreference.B(isNrlEnabled);
            }
            if (nrlPortPreference != null) {
                nrlPortPreference.B(isNrlEnabled);
            }
            if (magneticDeclinationPreference != null) {
                magneticDeclinationPreference.B(true);
            }
            if (appDebugPreference != null) {
                appDebugPreference.B(true);
            }
            if (favoritesUrlPreference != null) {
                favoritesUrlPreference.B(true);
            }
            if (amateurUrlPreference != null) {
                amateurUrlPreference.B(true);
            }
            if (weatherUrlPreference != null) {
                weatherUrlPreference.B(true);
            }
            if (transponderUrlPreference != null) {
                transponderUrlPreference.B(true);
            }
        }
        else {
            if (MainActivity.setupTitleView != null) {
                MainActivity.setupTitleView.setText(MainActivity.appContext.getString(StringResourceIds.setup_common_settings_title));
            }

            // Hide the advanced preferences in common settings mode.
            if (displayDetailsPreference != null) {
                displayDetailsPreference.B(false);
            }
            if (sunAndMoonPreference != null) {
                sunAndMoonPreference.B(false);
            }
            if (minActiveElPreference != null) {
                minActiveElPreference.B(false);
            }
            if (predictionDurationPreference != null) {
                predictionDurationPreference.B(false);
            }
            if (nrlAddPreference != null) {
                nrlAddPreference.B(false);
            }
            if (nrlPortPreference != null) {
                nrlPortPreference.B(false);
            }

            if (magneticDeclinationPreference != null) {
                magneticDeclinationPreference.B(false);
            }
            if (appDebugPreference != null) {
                appDebugPreference.B(false);
            }
            if (favoritesUrlPreference != null) {
                favoritesUrlPreference.B(false);
            }
            if (amateurUrlPreference != null) {
                amateurUrlPreference.B(false);
            }
            if (weatherUrlPreference != null) {
                weatherUrlPreference.B(false);
            }
            if (transponderUrlPreference != null) {
                transponderUrlPreference.B(false);
            }
        }
    }

    /**
     * A null preference is skipped. The summary is only overwritten when a last-update time has
     * been stored.
     */
    public final void setupTleUpdatePreference(Preference preference, String prefKey, String lastUpdateKey, int requestCode) {
        if (preference != null) {
            String updateTime = PrefsUtil.getString(MainActivity.appContext, lastUpdateKey, null);
            if (updateTime != null) {
                preference.y(updateTime);
            }
            preference.h = new TleUpdateClickListener(this, preference, prefKey, requestCode);
        }
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the screen, or the nested screen named rootKey, and attaches it to the
        // PreferenceManager. Called before the fragment has one, it throws.
        setPreferencesFromResource(XmlResourceIds.preferences, rootKey);

        // The screen is read back after the swap, so it is the nested screen when rootKey was
        // given.
        preferenceScreen = getPreferenceScreen();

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
            preferenceScreen.F(radio2Category);
        } else {
            preferenceScreen.I(radio2Category);
        }

        // Settings
        if (locationAutoUpdatePreference != null) {
            locationAutoUpdatePreference.g = new SetupPreferenceChangeListener(this,0);
        }
        if (autoRecordPreference != null) {
            autoRecordPreference.g = new SetupPreferenceChangeListener(this,1);
        }
        if (dualRadioOperationModePreference != null) {
            dualRadioOperationModePreference.g = new SetupPreferenceChangeListener(this,2);
        }
        if (restorePreference != null) {
            restorePreference.h = new SetupPreferenceClickListener(this,4);
        }
        // Update the visibility of the title and preferences
        updateAdvancedSettingsVisibility();

        // Location based on GPS position
        if (locationManualUpdatePreference != null) {
            boolean locationAutoUpdate = PrefsUtil.getBoolean(MainActivity.appContext, "locationAutoUpdate", false);

            // The latitude, longitude and altitude fields are not null-checked. They must exist
            // whenever locationManualUpdate does.
            userLatitudePreference.x(!locationAutoUpdate);
            userLongitudePreference.x(!locationAutoUpdate);
            userAltitudePreference.x(!locationAutoUpdate);
            locationManualUpdatePreference.B(!locationAutoUpdate);

            String lastUpdate = PrefsUtil.getString(MainActivity.appContext, "locationLastUpdateTime", null);
            if (lastUpdate != null) {
                locationManualUpdatePreference.y(lastUpdate);
            }
            locationManualUpdatePreference.h = new SetupPreferenceClickListener(this,2);
        }
        // TLE preference summaries
        final String amateurTLE = String.valueOf(PrefsUtil.getInt(92, MainActivity.appContext, "amateurTleCount"));
        final String weatherTLE = String.valueOf(PrefsUtil.getInt(0, MainActivity.appContext, "weatherTleCount"));
        // The favorites count is whatever is left of satList after the stored amateur and weather
        // counts are taken away. For example, 150 satellites with 92 amateur and 0 weather give
        // 58. The result goes negative if the stored counts add up to more than the list size.
        final String favoriteTLE = String.valueOf(MainActivity.satList.size() - Integer.parseInt(amateurTLE) - Integer.parseInt(weatherTLE));
        if (updateFavoritesPreference != null) {
            updateFavoritesPreference.A(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateFavorites) + "(" + favoriteTLE + ")");
        }
        if (updateAmateurPreference != null) {
            updateAmateurPreference.A(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateAmateur) + "(" + amateurTLE + ")");
        }
        if (updateWeatherPreference != null) {
            updateWeatherPreference.A(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateWeather) + "(" + weatherTLE + ")");
        }
        if (updateTransponderPreference != null) {
            String transponderCount = String.valueOf(PrefsUtil.getInt(2378, MainActivity.appContext, "tpCount"));
            updateTransponderPreference.A(MainActivity.appContext.getString(StringResourceIds.setup_tle_tp_updateTransmitter) + "(" + transponderCount + ")");
        }
        // The three TLE lists share one listener type and differ only by key names and request
        // code. Transponder data uses its own click listener below.
        setupTleUpdatePreference(updateFavoritesPreference, "favoritesUrl", "favoritesLastUpdateTime", 5);
        setupTleUpdatePreference(updateAmateurPreference, "amateurUrl", "amateurLastUpdateTime", 6);
        setupTleUpdatePreference(updateWeatherPreference, "weatherUrl", "weatherLastUpdateTime", 7);
        if (updateTransponderPreference != null) {
            String updateTime = PrefsUtil.getString(MainActivity.appContext, "transponderLastUpdateTime", null);
            if (updateTime != null) {
                updateTransponderPreference.y(updateTime);
            }
            updateTransponderPreference.h = new SetupPreferenceClickListener(this,3);
        }
        // Rotor Interface management
        if (rotorBluetoothListPreference != null) {
            rotorBluetoothListPreference.h = new SetupPreferenceClickListener(this,7);

            // Bluetooth device names as entries, addresses as values
            rotorBluetoothListPreference.G((CharSequence[]) MainActivity.savedBleNames.toArray(new String[0]));
            rotorBluetoothListPreference.W = (CharSequence[]) MainActivity.savedBleAddresses.toArray(new String[0]);
        }
        // The interface state is applied after the Bluetooth lists are filled and before the
        // connect summary.
        updateRotorInterfaceState();
        if (attitudeSensorStatusPreference != null) {
            updateAttitudeStatusSummary();
            attitudeSensorStatusPreference.h = new SetupPreferenceClickListener(this,8);
        }
        if (connectRotorPreference != null) {
            updateRotorConnectionSummary();
            connectRotorPreference.h = new SetupPreferenceClickListener(this,9);
        }

        // Monitor radio Bluetooth device
        if (radioBluetoothListPreference != null) {
            radioBluetoothListPreference.h = new SetupPreferenceClickListener(this,0);

            // Bluetooth device names as entries, addresses as values
            radioBluetoothListPreference.G((CharSequence[]) MainActivity.savedBleNames.toArray(new String[0]));
            radioBluetoothListPreference.W = (CharSequence[]) MainActivity.savedBleAddresses.toArray(new String[0]);
        }
        updateRadio1InterfaceState();
        if (connectRadioPreference != null) {
            updateRadio1ConnectionSummary();
            connectRadioPreference.h = new SetupPreferenceClickListener(this,1);
        }
        // Monitor 2 radio Bluetooth device
        if (radio2BluetoothListPreference != null) {
            radio2BluetoothListPreference.h = new SetupPreferenceClickListener(this,5);

            // Bluetooth device names as entries, addresses as values
            radio2BluetoothListPreference.G((CharSequence[]) MainActivity.savedBleNames.toArray(new String[0]));
            radio2BluetoothListPreference.W = (CharSequence[]) MainActivity.savedBleAddresses.toArray(new String[0]);
        }
        updateRadio2InterfaceState();
        if (connectRadio2Preference != null) {
            updateRadio2ConnectionSummary();
            connectRadio2Preference.h = new SetupPreferenceClickListener(this,6);
        }
        String sidStr = PrefsUtil.getString(MainActivity.appContext, "sid", null);
        if ((sidPreference != null) && (sidStr != null)) {
            sidPreference.y(PrefsUtil.getString(MainActivity.appContext, "sid", null));
        }

        if (versionPreference != null) {
            versionPreference.y(CoroutineRunner.getVersionName(MainActivity.appContext));
            versionPreference.h = new VersionUpdateListener(this);
        }

        // These three calls also clear MainActivity rotor and radio info and status texts. Every
        // rebuild of this screen wipes those values.
        updateRotorEnabled();
        updateRadio1Enabled();
        updateRadio2Enabled();

        // The handler is created last. It stays null if this method returns early, which is why
        // the cleanup in F checks for null.
        uiHandler = new Handler(Looper.getMainLooper(), new SetupMessageHandler(this));
    }

    /**
     * This method handles radio 2, read from radioActive[2]. Every field gets the inverse of that
     * flag. Index 1 belongs to radio 1, and index 0 is not used in this class.
     */
    public static void updateRadio2Enabled() {
        // Radio 2 enable and disable
        boolean radio2Enabled = !MainActivity.radioActive[2];
        if (radio2TypePreference != null) {
            radio2TypePreference.v(radio2Enabled);
        }
        if (radio2InterfacePreference != null) {
            radio2InterfacePreference.v(radio2Enabled);
        }
        if (radio2NetworkProtocolPreference != null) {
            radio2NetworkProtocolPreference.v(radio2Enabled);
        }
        if (radio2BluetoothListPreference != null) {
            radio2BluetoothListPreference.v(radio2Enabled);
        }
        if (radio2TcpAddPreference != null) {
            radio2TcpAddPreference.v(radio2Enabled);
        }
        if (radio2TcpPortPreference != null) {
            radio2TcpPortPreference.v(radio2Enabled);
        }
        if (radio2IdPreference != null) {
            radio2IdPreference.v(radio2Enabled);
        }
        if (radio2UdpAddPreference != null) {
            radio2UdpAddPreference.v(radio2Enabled);
        }
        if (radio2UdpPortPreference != null) {
            radio2UdpPortPreference.v(radio2Enabled);
        }
        if (radio2SynDataPreference != null) {
            radio2SynDataPreference.v(radio2Enabled);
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
     * This mirrors updateRadio2Enabled for index 1, using the radio 1 fields and radio1Info.
     */
    public static void updateRadio1Enabled() {
        // Radio 1 enable and disable
        boolean radio1Enabled = !MainActivity.radioActive[1];
        if (radioTypePreference != null) {
            radioTypePreference.v(radio1Enabled);
        }
        if (radioInterfacePreference != null) {
            radioInterfacePreference.v(radio1Enabled);
        }
        if (radioNetworkProtocolPreference != null) {
            radioNetworkProtocolPreference.v(radio1Enabled);
        }
        if (radioBluetoothListPreference != null) {
            radioBluetoothListPreference.v(radio1Enabled);
        }
        if (radioTcpAddPreference != null) {
            radioTcpAddPreference.v(radio1Enabled);
        }
        if (radioTcpPortPreference != null) {
            radioTcpPortPreference.v(radio1Enabled);
        }
        if (radioIdPreference != null) {
            radioIdPreference.v(radio1Enabled);
        }
        if (radioUdpAddPreference != null) {
            radioUdpAddPreference.v(radio1Enabled);
        }
        if (radioUdpPortPreference != null) {
            radioUdpPortPreference.v(radio1Enabled);
        }
        if (radioSynDataPreference != null) {
            radioSynDataPreference.v(radio1Enabled);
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
     * Every rotor field receives the inverse of MainActivity.rotorEnabled. connectRotorPreference
     * is not in this list, so it stays under the control of updateRotorInterfaceState.
     */
    public static void updateRotorEnabled() {
        boolean rotorEnabled = MainActivity.rotorEnabled;
        if (rotorTypePreference != null) {
            rotorTypePreference.v(!rotorEnabled);
        }
        if (rotorInterfacePreference != null) {
            rotorInterfacePreference.v(!rotorEnabled);
        }
        if (rotorNetworkProtocolPreference != null) {
            rotorNetworkProtocolPreference.v(!rotorEnabled);
        }
        if (rotorTcpAddPreference != null) {
            rotorTcpAddPreference.v(!rotorEnabled);
        }
        if (rotorTcpPortPreference != null) {
            rotorTcpPortPreference.v(!rotorEnabled);
        }
        if (rotorIdPreference != null) {
            rotorIdPreference.v(!rotorEnabled);
        }
        if (rotorUdpAddPreference != null) {
            rotorUdpAddPreference.v(!rotorEnabled);
        }
        if (rotorUdpPortPreference != null) {
            rotorUdpPortPreference.v(!rotorEnabled);
        }
        if (rotorBluetoothListPreference != null) {
            rotorBluetoothListPreference.v(!rotorEnabled);
        }
        if (rotorAddressCodePreference != null) {
            rotorAddressCodePreference.v(!rotorEnabled);
        }
        if (attitudeSensorPreference != null) {
            attitudeSensorPreference.v(!rotorEnabled);
        }
        if (attitudeSensorStatusPreference != null) {
            attitudeSensorStatusPreference.v(!rotorEnabled);
        }
        if (trackingAccuracyPreference != null) {
            trackingAccuracyPreference.v(!rotorEnabled);
        }
        // Delete the rotor info got before
        MainActivity.rotorInfo.clear();
        MainActivity.rotorReplyText = "";
        MainActivity.rotorDataText = "";
        MainActivity.rotorStatusText = "";
    }

    /**
     * The summary comes from MainActivity.attitudeSensorConnected and is recomputed on every call.
     */
    public final void updateAttitudeStatusSummary() {
        if (attitudeSensorStatusPreference != null) {
            if (MainActivity.attitudeSensorConnected) {
                attitudeSensorStatusPreference.y(getString(StringResourceIds.setup_connection_status_Connected));
            } else {
                attitudeSensorStatusPreference.y(getString(StringResourceIds.setup_connection_status_notConnected));
            }
        }
    }

    /**
     * The text depends only on MainActivity.rotorEnabled. It shows "Connected" while true and the
     * connect hint otherwise.
     */
    public static void updateRotorConnectionSummary() {
        if (connectRotorPreference != null) {
            if (MainActivity.rotorEnabled) {
                connectRotorPreference.y(MainActivity.appContext.getString(StringResourceIds.setup_connection_status_Connected));
            } else {
                connectRotorPreference.y(MainActivity.appContext.getString(StringResourceIds.setup_rotor_connectRotor_summary));
            }
        }
    }

    /**
     * The text depends only on radioActive[1].
     */
    public static void updateRadio1ConnectionSummary() {
        if (connectRadioPreference != null) {
            if (MainActivity.radioActive[1]) {
                connectRadioPreference.y(MainActivity.appContext.getString(StringResourceIds.setup_connection_status_Connected));
            } else {
                connectRadioPreference.y(MainActivity.appContext.getString(StringResourceIds.setup_radio_connectRadio_summary));
            }
        }
    }

    /**
     * The text depends only on radioActive[2].
     */
    public static void updateRadio2ConnectionSummary() {
        if (connectRadio2Preference != null) {
            if (MainActivity.radioActive[2]) {
                connectRadio2Preference.y(MainActivity.appContext.getString(StringResourceIds.setup_connection_status_Connected));
            } else {
                connectRadio2Preference.y(MainActivity.appContext.getString(StringResourceIds.setup_radio_connectRadio_summary));
            }
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Android can deliver a null key when the whole store is cleared. Such a call does nothing
        // here.
        if (key == null) {
            return;
        }

        // Every change that arrives before MainActivity.initialized is set is ignored. Nothing
        // here is re-applied later for those keys.
        if (MainActivity.initialized) {
            // These values are read once, before the switch, for every key. Cases that use them
            // see the stored state as it stands after the change.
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
                    // The summary is taken from the stored string, or "" when the key is missing.
                    if (radioTcpAddPreference != null) {
                        radioTcpAddPreference.z(null);
                        radioTcpAddPreference.y(sharedPreferences.getString(key, ""));
                    }
                }

                // listen to radio remote port
                case "radioTcpPort" -> {
                    if (radioTcpPortPreference != null) {
                        radioTcpPortPreference.z(null);
                        radioTcpPortPreference.y(sharedPreferences.getString(key, ""));
                    }
                }

                // listen to radio 1 radio ID
                case "radioId" -> {
                    if (radioIdPreference != null) {
                        radioIdPreference.z(null);
                        radioIdPreference.y(sharedPreferences.getString(key, ""));
                    }
                }

                // listen to rotor local address
                case "rotorTcpAdd" -> {
                    if (rotorTcpAddPreference != null) {
                        rotorTcpAddPreference.z(null);
                        rotorTcpAddPreference.y(sharedPreferences.getString(key, ""));
                    }
                }
                // listen to rotor remote port
                case "rotorTcpPort" -> {
                    if (rotorTcpPortPreference != null) {
                        rotorTcpPortPreference.z(null);
                        rotorTcpPortPreference.y(sharedPreferences.getString(key, ""));
                    }
                }
                // listen to rotor ID
                case "rotorId" -> {
                    if (rotorIdPreference != null) {
                        rotorIdPreference.z(null);
                        rotorIdPreference.y(sharedPreferences.getString(key, ""));
                    }
                }
                // radio interface management
                case "radioType", "radioInterface", "radioNetworkProtocol" -> {
                    // The radio UUIDs are applied before the field states are refreshed, for both
                    // radio 1 and radio 2 keys.
                    MainActivity.applyRadioUuids();
                    updateRadio1InterfaceState();
                }
                case "radio2Type", "radio2Interface", "radio2NetworkProtocol" -> {
                    MainActivity.applyRadioUuids();
                    updateRadio2InterfaceState();
                }
                case "attitudeSensor", "rotorInterface", "rotorNetworkProtocol", "rotorType" -> {
                    // The rotor UUIDs are applied before the rotor field states are refreshed.
                    MainActivity.applyRotorUuids();
                    updateRotorInterfaceState();
                    // This repeats the sensor rule from updateRotorInterfaceState. With an
                    // external sensor on a sensor-capable rotor, connectRotor follows
                    // attitudeSensorConnected. In every other case it gets true.
                    if ((Objects.equals(rotorType, "CalleDor Rotor") || Objects.equals(rotorType, "PELCO-D"))
                            && ((!Objects.equals(attitudeSensor, "Disable")) && (!Objects.equals(attitudeSensor, "Mobile Phone Sensor")))) {
                        if (connectRotorPreference != null) {
                            connectRotorPreference.v(MainActivity.attitudeSensorConnected);
                        }
                    } else {
                        connectRotorPreference.v(true);
                    }
                }

                // The observer position is refreshed as well
                case "minActiveEl" -> {
                    MainActivity.onMinActiveElChanged();
                    // This case also reloads the observer values from the three location keys. It
                    // requires the same numeric strings as the location cases below.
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

                case "nrl" -> {
                    if (nrlAddPreference != null) {
                        // The NRL address and port follow the flag only in advanced mode.
                        // Otherwise they stay as updateAdvancedSettingsVisibility left them.
                        if (MainActivity.advancedSetup) {
                            nrlAddPreference.B(isNrlEnabled);
                        }
                    }
                    if (nrlPortPreference != null) {
                        if (MainActivity.advancedSetup) {
                            nrlPortPreference.B(isNrlEnabled);
                        }
                    }

                    if (rotorIdPreference != null) {
                        // The nrl flag changes the ID and UDP fields only when the interface is
                        // "Network" with "UDP". In other modes those fields keep the state set by
                        // the interface update methods.
                        if ((Objects.equals(rotorInterface, "Network")) && (Objects.equals(rotorNetworkProtocol, "UDP"))) {
                            rotorIdPreference.B(isNrlEnabled);
                        }
                    }
                    if (rotorUdpAddPreference != null) {
                        if ((Objects.equals(rotorInterface, "Network")) && (Objects.equals(rotorNetworkProtocol, "UDP"))) {
                            rotorUdpAddPreference.B(!isNrlEnabled);
                        }
                    }
                    if (rotorUdpPortPreference != null) {
                        if ((Objects.equals(rotorInterface, "Network")) && (Objects.equals(rotorNetworkProtocol, "UDP"))) {
                            rotorUdpPortPreference.B(!isNrlEnabled);
                        }
                    }
                    // The radio 2 fields follow the flag through updateRadio2InterfaceState.
                    updateRadio2InterfaceState();
                    if (radioIdPreference != null) {
                        if ((Objects.equals(radioInterface, "Network")) && (Objects.equals(radioNetworkProtocol, "UDP"))) {
                            radioIdPreference.B(isNrlEnabled);
                        }
                    }
                    if (radioUdpAddPreference != null) {
                        if ((Objects.equals(radioInterface, "Network")) && (Objects.equals(radioNetworkProtocol, "UDP"))) {
                            radioUdpAddPreference.B(!isNrlEnabled);
                        }
                    }
                    if (radioUdpPortPreference != null) {
                        if ((Objects.equals(radioInterface, "Network")) && (Objects.equals(radioNetworkProtocol, "UDP"))) {
                            radioUdpPortPreference.B(!isNrlEnabled);
                        }
                    }
                }
                case "advancedSetup" -> updateAdvancedSettingsVisibility();
                case "userLatitude", "userLongitude", "userAltitude" -> {
                    // Any one of the three location keys triggers a reload of all three values,
                    // followed by a refresh request.
                    try {
                        MainActivity.userLatitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userLatitude", null));
                        MainActivity.userLongitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userLongitude", null));
                        MainActivity.userAltitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userAltitude", null));
                    } catch (NumberFormatException e) {
                        // Text that is empty or not a number, such as "" or "abc", is replaced by
                        // the value in use, which the tracking parses on every refresh.
                        ((EditTextPreference) findPreference(key)).F("" + (key.equals("userLatitude") ? MainActivity.userLatitude
                                : key.equals("userLongitude") ? MainActivity.userLongitude : MainActivity.userAltitude));
                    }
                    // Only when the fragment is attached to an activity
                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(
                                new SetupRunnable(this,3));
                    }

                    MainActivity.scheduleRefresh();
                }

                case "locationAutoUpdate" -> {
                    // This reads from the store passed to the listener, not through PrefsUtil.
                    boolean locationAutoUpdate = sharedPreferences.getBoolean("locationAutoUpdate", false);
                    // The latitude, longitude and altitude preferences are not null-checked here.
                    // They must exist whenever this key changes.
                    userLatitudePreference.x(!locationAutoUpdate);
                    userLongitudePreference.x(!locationAutoUpdate);
                    userAltitudePreference.x(!locationAutoUpdate);
                    locationManualUpdatePreference.B(!locationAutoUpdate);
                    locationAutoUpdatePreference.j(false);
                }
                case "locationLastUpdateTime" -> {
                    // Update observer information
                    MainActivity.userLatitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userLatitude", null));
                    MainActivity.userLongitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userLongitude", null));
                    MainActivity.userAltitude = Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "userAltitude", null));

                    if (userLatitudePreference != null) {
                        userLatitudePreference.z(null);
                        // The latitude summary is built from the parsed double, while longitude
                        // and altitude show the stored text. For example, "45" shows as "45.0" for
                        // latitude but as "45" for longitude.
                        userLatitudePreference.y("" + MainActivity.userLatitude);
                    }
                    if (userLongitudePreference != null) {
                        userLongitudePreference.z(null);
                        userLongitudePreference.y(sharedPreferences.getString("userLongitude", ""));
                    }
                    if (userAltitudePreference != null) {
                        userAltitudePreference.z(null);
                        userAltitudePreference.y(sharedPreferences.getString("userAltitude", ""));
                    }
                }
                case "magneticDeclination" -> {
                    // A missing key is read as "0.0", which parses and is inside the range.
                    String magneticDeclinationStr = sharedPreferences.getString(key, "0.0");

                    // Java number suffixes like "d" or "f" are rejected
                    if ((magneticDeclinationStr != null) && ((magneticDeclinationStr.toLowerCase().contains("d")) || (magneticDeclinationStr.toLowerCase().contains("f")))) {
                        if (magneticDeclinationPreference != null) {
                            magneticDeclinationPreference.z(null);
                            magneticDeclinationPreference.F("0.0");
                            magneticDeclinationPreference.y("0.0");
                        }
                        // If this write reaches the store being listened to, this method runs
                        // again for the same key. That second pass sees "0.0", which is inside the
                        // range, so the reset does not repeat.
                        PrefsUtil.putString(MainActivity.appContext, "magneticDeclination", "0.0");
                        new AlertDialog.Builder(requireContext())
                                .setTitle(getString(StringResourceIds.setup_tip_title))
                                .setMessage(getString(StringResourceIds.setup_rotor_magneticDeclination_message))
                                .setPositiveButton(getString(StringResourceIds.setup_ok), null).show();
                    } else {
                        // Text that is empty or not a number, such as "" or "abc", ends in the
                        // catch block and gets the same reset and dialog as an out-of-range value.
                        try {
                            double decimalNumber = Double.parseDouble(magneticDeclinationStr);
                            // Accepted values run from -90.0 to 90.0 inclusive. For example, "-90"
                            // is kept as typed, while "90.5" is replaced by "0.0" and the tip
                            // dialog is shown.
                            if ((decimalNumber < -90.0) || (decimalNumber > 90.0)) {
                                if (magneticDeclinationPreference != null) {
                                    magneticDeclinationPreference.z(null);
                                    magneticDeclinationPreference.F("0.0");
                                    magneticDeclinationPreference.y("0.0");
                                }
                                PrefsUtil.putString(MainActivity.appContext, "magneticDeclination", "0.0");
                                new AlertDialog.Builder(requireContext())
                                        .setTitle(getString(StringResourceIds.setup_tip_title))
                                        .setMessage(getString(StringResourceIds.setup_rotor_magneticDeclination_message))
                                        .setPositiveButton(getString(StringResourceIds.setup_ok), null).show();
                            } else {
                                if (magneticDeclinationPreference != null) {
                                    magneticDeclinationPreference.z(null);
                                    magneticDeclinationPreference.y(magneticDeclinationStr);
                                }
                            }
                        } catch (NumberFormatException e) {
                            if (magneticDeclinationPreference != null) {
                                magneticDeclinationPreference.z(null);
                                magneticDeclinationPreference.F("0.0");
                                magneticDeclinationPreference.y("0.0");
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
     * This is static but needs a Setup to get a context. The dialog cannot be dismissed by tapping
     * outside or pressing back, only by the two buttons.
     */
    public static void showPermanentlyDeniedDialog(Setup activity, String functionName, ArrayList<String> failPermissions) {
        // Names of the denied permissions
        String failPermissionsStr = PermissionUtils.getPermissionNames(MainActivity.appContext, failPermissions.toArray(new String[0]));
        TextView message = (TextView) new AlertDialog.Builder(activity.requireContext())
                .setTitle(MainActivity.appContext.getString(StringResourceIds.permission_permanently_disabled))
                .setMessage(String.format(
                        MainActivity.appContext.getString(StringResourceIds.permission_permanently_disabled_popup), functionName, failPermissionsStr))
                .setCancelable(false)
                .setNegativeButton(MainActivity.appContext.getString(StringResourceIds.setup_cancel), null)
                .setPositiveButton(MainActivity.appContext.getString(StringResourceIds.permission_deauthorize),
                        new DeauthorizeClickListener(3)).show().findViewById(android.R.id.message);

        // The message view exists only after show(), so the text size is set afterwards. It may be
        // null, in which case the default size stays.
        if (message != null) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    /**
     * The callback is stored under 1006 before the request is made, and the same code goes to
     * PermissionUtils.request. The two codes must match for the result to find the callback.
     * requireNonNull throws when no activity is current.
     */
    public final void requestLocationPermission() {
        PermissionCallback callback = new PermissionCallback(3,this);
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

    /**
     * The same pattern as above, using code 1007 for background location.
     */
    public final void requestBackgroundLocationPermission() {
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

    /**
     * The same pattern as above, using code 1001 for Bluetooth.
     */
    public final void requestBluetoothPermission() {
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
        super.onResume();

        // Set up a listener whenever a key changes
        SharedPreferences prefs = mPreferenceManager.getSharedPreferences();
        Objects.requireNonNull(prefs);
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
        super.onDestroyView();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

}

/*
 * Handles clicks on setup-screen preferences, and the index chosen at construction decides what a
 * click does. Indexes 0, 5 and 7 request missing Bluetooth or location permissions. Index 2
 * refreshes the location, 3 starts a transponder update on the IO pool, 4 asks for confirmation
 * before a restore, and 8 toggles the attitude-sensor link. Index 1, index 6 and any other index
 * toggle the first radio, the second radio and the rotor. Each toggle disables its preference,
 * shows a status summary, connects or disconnects over TCP, UDP or Bluetooth according to saved
 * preferences, and posts a delayed task a few seconds later.
 */
package unnamed;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.preference.Preference;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;
import com.calledor.satellite.utils.ThreadPool;

import java.util.Objects;

public final class SetupPreferenceClickListener implements Preference.OnPreferenceClickListener {

    /**
     * Values 0 to 8 each have their own case, and any other value, including a negative one,
     * toggles the rotor.
     */
    public final int index;
    public final Setup setup;

    public SetupPreferenceClickListener(Setup setup, int index) {
        this.index = index;
        this.setup = setup;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (this.index) {

            case 0: {
                // Asks only when part of the Bluetooth permission set is missing; if everything is
                // already granted, the click does nothing.
                if (!PermissionUtils.hasPermissions(MainActivity.appContext, PermissionUtils.BLUETOOTH_PERMISSIONS)) {
                    this.setup.requestBluetoothPermission();
                }
            }
            break;

            case 1:
            {
                // Disabling first keeps further clicks from starting another toggle while this one
                // is under way.
                Setup.connectRadioPreference.setEnabled(false);
                // If radioActive[1] is set, the click disconnects below, so the summary shows not
                // connected straight away; otherwise it shows connecting.
                if (MainActivity.radioActive[1]) {
                    Setup.connectRadioPreference.setSummary(this.setup.getString(R.string.setup_connection_status_notConnected));
                } else {
                    Setup.connectRadioPreference.setSummary(this.setup.getString(R.string.setup_connection_status_Connecting));
                }
                // The interface defaults to Bluetooth when unset. Any other value skips the link
                // step, but the status update and the delayed task below still run.
                String radio1Interface = Prefs.getString(MainActivity.appContext, "radioInterface", "Bluetooth");
                if (Objects.equals(radio1Interface, "Network")) {
                    String radioNetworkProtocol = Prefs.getString(MainActivity.appContext, "radioNetworkProtocol", "TCP");
                    // For TCP, and when opening UDP, this method leaves radioActive unchanged; it
                    // clears the flag itself only after closing UDP.
                    if (Objects.equals(radioNetworkProtocol, "TCP")) {
                        MainActivity.radio.toggleTcp(1);
                    } else {
                        if (MainActivity.radioActive[1]) {
                            MainActivity.radio.closeUdp(1);
                            MainActivity.radioActive[1] = false;
                            Setup.connectRadioPreference.setSummary(this.setup.getString(R.string.setup_connection_status_notConnected));
                        } else {
                            MainActivity.radio.openUdp(1);
                        }
                    }
                } else {
                    if (Objects.equals(radio1Interface, "Bluetooth")) {
                        if (MainActivity.radioActive[1]) {
                            // bleClient always gets the slot 1 disconnect. bleScanner gets it too
                            // if radioReady or radioActive is still set after that first call.
                            MainActivity.bleClient.disconnect(1);
                            if (MainActivity.radioReady[1] || MainActivity.radioActive[1]) {
                                MainActivity.bleScanner.disconnect(1);
                            }
                            Setup.connectRadioPreference.setSummary(this.setup.getString(R.string.setup_connection_status_notConnected));
                        } else {
                            // With no saved address, or a null bleClient, the click connects
                            // nothing.
                            String bleAddress = Prefs.getString(MainActivity.appContext, "radioBluetoothList", null);
                            if (bleAddress != null) {
                                if (MainActivity.bleClient != null) {
                                    // getRemoteDevice throws IllegalArgumentException if the saved
                                    // string is not a valid Bluetooth address.
                                    BluetoothDevice bleDevice = MainActivity.bluetoothAdapter.getRemoteDevice(bleAddress);
                                    Log.d("Setup", "isBleSerialDevice:" + bleDevice + "|" + BleGattManager.isBleSerialDevice(bleDevice));
                                    // Serial-type devices connect through bleScanner, which is
                                    // skipped when null; all other devices connect through
                                    // bleClient.
                                    if (BleGattManager.isBleSerialDevice(bleDevice)) {
                                        BleGattManager bleScanner = MainActivity.bleScanner;
                                        if (bleScanner != null) {
                                            bleScanner.connect(1, bleDevice);
                                        }
                                    } else {
                                        MainActivity.bleClient.connect(1, bleDevice);
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs after every branch, including when the interface matched neither option.
                Setup.updateRadio1Enabled();
                // The no-argument Handler binds to the calling thread's Looper, which for a
                // preference click is the main thread, and runs SetupDelayedTask mode 1 after 3000
                // ms.
                new Handler().postDelayed(new SetupDelayedTask(this.setup, 1), 3000L);
                break;
            }

            case 2:
            {
                // Nothing happens until MainActivity is initialized and GPS is on. After that,
                // each click makes at most one permission request, basic permissions before
                // location. The location updates only when both sets are held.
                if (MainActivity.initialized) {
                    if (MathUtil.isGpsEnabled(MainActivity.appContext)) {
                        if (!PermissionUtils.hasPermissions(MainActivity.appContext, PermissionUtils.BASIC_PERMISSIONS)) {
                            this.setup.requestBasicPermissions();
                        } else if (!PermissionUtils.hasPermissions(MainActivity.appContext, PermissionUtils.LOCATION_PERMISSIONS)) {
                            this.setup.requestLocationPermission();
                        } else {
                            SatelliteUtils.updateLocation();
                        }
                    }
                }
                break;
            }

            case 3:
            {
                // The preference is disabled on the main thread before SetupDelayedTask mode 4 is
                // handed to the IO pool.
                setup.updateTransponderPreference.setEnabled(false);
                ThreadPool.executeIO(new SetupDelayedTask(setup, 4));
                break;
            }

            case 4:
            {
                // Only OK has a listener, DialogClickListener(2), so Cancel just closes the
                // dialog. setCancelable(false) keeps the back key and outside taps from dismissing
                // it.
                new AlertDialog.Builder(setup.requireContext())
                        .setTitle(setup.getString(R.string.setup_restore_dialog_title))
                        .setMessage(setup.getString(R.string.setup_restore_dialog_message))
                        .setCancelable(false)
                        .setPositiveButton(setup.getString(R.string.setup_ok), new DialogClickListener(2))
                        .setNegativeButton(setup.getString(R.string.setup_cancel), null)
                        .show();
                break;
            }

            case 5:
            {
                // Same permission check as index 0.
                if (!PermissionUtils.hasPermissions(MainActivity.appContext, PermissionUtils.BLUETOOTH_PERMISSIONS)) {
                    this.setup.requestBluetoothPermission();
                }
                break;
            }

            case 6:
            {
                // Mirrors index 1 for the second radio, using slot 2 and radioActive[2] and
                // radioReady[2].
                Setup.connectRadio2Preference.setEnabled(false);
                if (MainActivity.radioActive[2]) {
                    Setup.connectRadio2Preference.setSummary(this.setup.getString(R.string.setup_connection_status_notConnected));
                } else {
                    Setup.connectRadio2Preference.setSummary(this.setup.getString(R.string.setup_connection_status_Connecting));
                }
                // Reads its own keys, radio2Interface, radio2NetworkProtocol and
                // radio2BluetoothList, which also default to Bluetooth, TCP and none.
                String radio2Interface = Prefs.getString(MainActivity.appContext, "radio2Interface", "Bluetooth");
                if (Objects.equals(radio2Interface, "Network")) {
                    String radio2NetworkProtocol = Prefs.getString(MainActivity.appContext, "radio2NetworkProtocol", "TCP");
                    if (Objects.equals(radio2NetworkProtocol, "TCP")) {
                        MainActivity.radio.toggleTcp(2);
                    } else {
                        if (MainActivity.radioActive[2]) {
                            MainActivity.radio.closeUdp(2);
                            MainActivity.radioActive[2] = false;
                            Setup.connectRadio2Preference.setSummary(this.setup.getString(R.string.setup_connection_status_notConnected));
                        } else {
                            MainActivity.radio.openUdp(2);
                        }
                    }
                } else if (Objects.equals(radio2Interface, "Bluetooth")) {
                    if (MainActivity.radioActive[2]) {
                        MainActivity.bleClient.disconnect(2);
                        if (MainActivity.radioReady[2] || MainActivity.radioActive[2]) {
                            MainActivity.bleScanner.disconnect(2);
                        }
                        Setup.connectRadio2Preference.setSummary(this.setup.getString(R.string.setup_connection_status_notConnected));
                    } else {
                        String bleAddress = Prefs.getString(MainActivity.appContext, "radio2BluetoothList", null);
                        if (bleAddress != null) {
                            if (MainActivity.bleClient != null) {
                                BluetoothDevice bleDevice = MainActivity.bluetoothAdapter.getRemoteDevice(bleAddress);
                                if (BleGattManager.isBleSerialDevice(bleDevice)) {
                                    BleGattManager bleScanner = MainActivity.bleScanner;
                                    if (bleScanner != null) {
                                        bleScanner.connect(2, bleDevice);
                                    }
                                } else {
                                    MainActivity.bleClient.connect(2, bleDevice);
                                }
                            }
                        }
                    }
                }
                Setup.updateRadio2Enabled();
                // Posts SetupDelayedTask mode 0 here, where the first radio uses mode 1.
                new Handler().postDelayed(new SetupDelayedTask(this.setup, 0), 3000L);
                break;
            }

            case 7:
            {
                // Location is requested only once Bluetooth permissions are held, so granting both
                // can take two clicks.
                if (!PermissionUtils.hasPermissions(MainActivity.appContext, PermissionUtils.BLUETOOTH_PERMISSIONS)) {
                    this.setup.requestBluetoothPermission();
                } else {
                    if (!PermissionUtils.hasPermissions(MainActivity.appContext, PermissionUtils.LOCATION_PERMISSIONS)) {
                        this.setup.requestLocationPermission();
                    }
                }
                break;
            }

            case 8:
            {
                // Without Bluetooth permission only the request runs, and neither the sensor
                // toggle nor the delayed task happens.
                if (!PermissionUtils.hasPermissions(MainActivity.appContext, PermissionUtils.BLUETOOTH_PERMISSIONS)) {
                    this.setup.requestBluetoothPermission();
                } else {
                    Setup.attitudeSensorStatusPreference.setEnabled(false);
                    // While gattConnecting is set, the click cancels: it disconnects the GATT link
                    // if one exists and closes the client.
                    if (MainActivity.gattConnecting) {
                        if (MainActivity.gattClient != null) {
                            BluetoothGatt gatt = (BluetoothGatt) MainActivity.gattClient.gatt;
                            if (gatt != null) {
                                gatt.disconnect();
                            }
                            MainActivity.gattClient.close();
                        }
                    } else {
                        if (MainActivity.gattClient != null) {
                            Setup.attitudeSensorStatusPreference.setSummary(this.setup.getString(R.string.setup_connection_status_Connecting));
                            BluetoothAdapter adapter = (BluetoothAdapter) MainActivity.gattClient.adapter;
                            // With no adapter, or with Bluetooth switched off, no scan starts. If
                            // callbacks are registered, GattStatusTask mode 6 is posted to the
                            // main looper instead.
                            if (adapter == null || !adapter.isEnabled()) {
                                if (MainActivity.gattClient.callbacks != null) {
                                    new Handler(Looper.getMainLooper()).post(new GattStatusTask(MainActivity.gattClient, 6));
                                }
                            } else if (!MainActivity.gattClient.scanning) {
                                // scan for the sensor, the delayed task ends the scan
                                MainActivity.gattClient.scanning = true;
                                ((Handler) MainActivity.gattClient.handler).postDelayed(new GattStatusTask(MainActivity.gattClient, 5), 10_000);
                                ((BluetoothAdapter) MainActivity.gattClient.adapter).startLeScan((GattScanCallback) MainActivity.gattClient.scanCallback);
                            }
                        }
                    }
                    // Posted on both the cancel path and the connect path. SetupDelayedTask mode 2
                    // runs after 7000 ms, before the 10000 ms scan timeout posted above.
                    new Handler().postDelayed(new SetupDelayedTask(this.setup, 2), 7000L);
                }
            }
            break;

            // The rotor settings have no defaults. If rotorInterface is unset, neither branch
            // runs, but updateRotorEnabled and the delayed GATT task still run.
            default: {
                Setup.connectRotorPreference.setEnabled(false);
                // The direction of the toggle follows rotorEnabled here, where the radios use
                // radioActive.
                if (MainActivity.rotorEnabled) {
                    Setup.connectRotorPreference.setSummary(this.setup.getString(R.string.setup_connection_status_notConnected));
                } else {
                    Setup.connectRotorPreference.setSummary(this.setup.getString(R.string.setup_connection_status_Connecting));
                }
                String rotorInterface = Prefs.getString(MainActivity.appContext, "rotorInterface", null);
                if (Objects.equals(rotorInterface, "Network")) {
                    String rotorNetworkProtocol = Prefs.getString(MainActivity.appContext, "rotorNetworkProtocol", null);
                    // Any protocol other than TCP, including an unset one, takes the UDP path
                    // below.
                    if (Objects.equals(rotorNetworkProtocol, "TCP")) {
                        if (MainActivity.rotorEnabled) {
                            // detach the rotor controller from the TCP connection and drop it
                            RotorController rotorController = MainActivity.rotor;
                            // tcpClient and udpClient are static fields of RotorController, so
                            // they are shared rather than held by this rotor instance.
                            if (RotorController.tcpClient != null) {
                                RotorController.tcpClient.listeners.remove(rotorController);
                                RotorController.tcpClient.disconnect();
                            }
                            MainActivity.rotorEnabled = false;
                            Setup.connectRotorPreference.setSummary(this.setup.getString(R.string.setup_connection_status_notConnected));
                        } else {
                            // The two rig modes named here use connect() even over TCP, and all
                            // other modes open the TCP link with toggleTcp().
                            if (!Objects.equals(MainActivity.currentRotorType, "CalleDor Rotor") && !Objects.equals(MainActivity.currentRotorType, "RC-3040S")) {
                                MainActivity.rotor.toggleTcp();
                            } else {
                                MainActivity.rotor.connect();
                            }
                        }
                    } else {
                        if (MainActivity.rotorEnabled) {
                            // detach the rotor controller from the UDP connection, stop and release it
                            RotorController rotorController = MainActivity.rotor;
                            // Shuts the UDP client down in order: remove the listener, interrupt
                            // the receive thread, notify the stop, close the socket, then null the
                            // static field.
                            if (RotorController.udpClient != null) {
                                RotorController.udpClient.listeners.remove(rotorController);
                                RotorController.udpClient.getReceiveThread().interrupt();
                                RotorController.udpClient.notifyReceiveStopped();
                                RotorController.udpClient.closeSocket();
                                RotorController.udpClient = null;
                            }
                            MainActivity.rotorEnabled = false;
                            Setup.connectRotorPreference.setSummary(this.setup.getString(R.string.setup_connection_status_notConnected));
                        } else {
                            // On the non-TCP path the connect always goes through connect(),
                            // whatever the rotor type.
                            MainActivity.rotor.connect();
                        }
                    }
                } else {
                    // The Bluetooth rotor uses slot 0 on both clients, alongside the radio slots 1
                    // and 2.
                    if (Objects.equals(rotorInterface, "Bluetooth")) {
                        if (MainActivity.rotorEnabled) {
                            MainActivity.bleClient.disconnect(0);
                            // rotorEnabled was set on entry, so bleScanner is skipped only if
                            // bleClient.disconnect cleared both rotorActive and rotorEnabled.
                            if (MainActivity.rotorActive || MainActivity.rotorEnabled) {
                                MainActivity.bleScanner.disconnect(0);
                            }
                            Setup.connectRotorPreference.setSummary(this.setup.getString(R.string.setup_connection_status_notConnected));
                        } else {
                            // With no saved address, or a null bleClient, the click connects
                            // nothing.
                            String bleAddress = Prefs.getString(MainActivity.appContext, "rotorBluetoothList", null);
                            if (bleAddress != null) {
                                if (MainActivity.bleClient != null) {
                                    BluetoothDevice bleDevice = MainActivity.bluetoothAdapter.getRemoteDevice(bleAddress);
                                    if (BleGattManager.isBleSerialDevice(bleDevice)) {
                                        final BleGattManager bleScanner = MainActivity.bleScanner;
                                        if (bleScanner != null) {
                                            bleScanner.connect(0, bleDevice);
                                        }
                                    } else {
                                        MainActivity.bleClient.connect(0, bleDevice);
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs after every rotor path.
                Setup.updateRotorEnabled();
                final String sensor = Prefs.getString(MainActivity.appContext, "attitudeSensor", null);
                // The saved attitudeSensor value, which may be null, goes to DelayedGattTask mode
                // 11, run 3000 ms later on this thread's Looper.
                new Handler().postDelayed(new DelayedGattTask(11, setup, sensor), 3000L);
                break;
            }
        }
        // false: a list entry still opens its dialog
        return false;
    }
}

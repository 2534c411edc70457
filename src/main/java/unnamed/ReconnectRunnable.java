/*
 * Looks up the saved Bluetooth address for one device slot and connects it again through the BLE
 * client or the classic client, depending on the device's kind.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import com.calledor.satellite.MainActivity;

/**
 * Kind 0: connects device 0 (rotor), 1 or 2 (radios) again to the device chosen for it in the
 * settings, the same way the settings' connect entry does.
 */
public final class ReconnectRunnable implements Runnable {
    public final int deviceId;
    public final int kind;

    public ReconnectRunnable(int deviceId, int kind) {
        this.deviceId = deviceId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Id 0 is the rotor and 1 the first radio; every other id falls to the second radio's key.
        String key = deviceId == 0 ? "rotorBluetoothList" : deviceId == 1 ? "radioBluetoothList" : "radio2BluetoothList";
        String address = PrefsUtil.getString(MainActivity.appContext, key, null);
        // With no saved device or no Bluetooth adapter, the run ends quietly without an error.
        if (address == null || MainActivity.bluetoothAdapter == null) {
            return;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address string.
        BluetoothDevice device = MainActivity.bluetoothAdapter.getRemoteDevice(address);
        // BLE serial devices go through bleScanner, and all other devices through bleClient.
        if (BleGattManager.isBleSerialDevice(device)) {
            MainActivity.bleScanner.connect(deviceId, device);
        } else {
            MainActivity.bleClient.connect(deviceId, device);
        }
    }
}

/*
 * Watches LE scan results for the attitude sensor and hands the first match to a GATT connection.
 * It clears the session's scanning flag, stops the scan on the session's adapter, marks a connect
 * as pending and stores the new gatt in the session.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.calledor.satellite.MainActivity;

/**
 * The LE scan of the attitude sensor: the first sensor seen (its name starts with "WT") ends the
 * scan and is connected.
 */
public final class GattScanCallback implements BluetoothAdapter.LeScanCallback {
    public final BleGattSession session;

    public GattScanCallback(BleGattSession session) {
        this.session = session;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String name = device.getName();
        if (!session.scanning || name == null || !name.startsWith("WT")) {
            return;
        }
        // Clearing scanning first makes any result that still arrives before the stop takes effect
        // return at the check above.
        session.scanning = false;
        session.adapter.stopLeScan(this);
        MainActivity.gattConnecting = true;
        session.gatt = device.connectGatt(MainActivity.appContext, false, new BleGattCallbackAdapter(1, session));
    }
}

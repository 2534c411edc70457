/*
 * Holds the sensor link's state: the adapter used for the LE scan, the scan callback bound to this
 * session, the current GATT and the scan flag, plus a main-looper handler for posting results.
 * close stops the scan only if scanning was set and takes the GATT out of the field before closing
 * it. It always resets the two static flags on MainActivity, whether or not anything was open.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.calledor.satellite.MainActivity;

import java.util.UUID;

/**
 * The link to the BLE attitude sensor (MainActivity.gattClient). The settings start a scan;
 * GattScanCallback connects the sensor it finds, and BleGattCallbackAdapter (any mode but 0)
 * reports the steps to the main thread while callbacks is set (GattStatusTask, DelayedGattTask 5).
 */
public final class BleGattSession {
    // The sensor's service, the characteristic it notifies its frames on, and the one it takes
    // commands on
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe5-0000-1000-8000-00805f9a34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ffe4-0000-1000-8000-00805f9a34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ffe9-0000-1000-8000-00805f9a34fb");

    public final BluetoothAdapter adapter;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created once per session; close passes this same object to stopLeScan.
     */
    public final GattScanCallback scanCallback = new GattScanCallback(this);
    public BluetoothLinkListener callbacks;
    public volatile BluetoothGatt gatt;
    public volatile boolean scanning;

    public BleGattSession(BluetoothAdapter adapter, BluetoothLinkListener callbacks) {
        this.adapter = adapter;
        this.callbacks = callbacks;
    }

    /**
     * Ends the scan and the link; the sensor counts as not connected.
     */
    public void close() {
        if (scanning) {
            scanning = false;
            adapter.stopLeScan(scanCallback);
        }
        // The field is cleared before close, so other threads reading gatt see null rather than a
        // closed client.
        BluetoothGatt current = gatt;
        gatt = null;
        if (current != null) {
            current.close();
        }
        MainActivity.gattConnecting = false;
        MainActivity.attitudeSensorConnected = false;
    }
}

/*
 * Keeps at most one BleConnection per slot 0..2 in three volatile fields, reached through
 * getConnection and setConnection. connect always tears down the slot's old link first, then
 * stores the new connection before calling connectGatt. disconnect empties the slot, marks the
 * connection closed, closes its GATT and reports status 0 itself. release does this for every
 * slot, and only a slot that held a connection is reported.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The BLE serial links of the rotor (device 0) and the two radios (1, 2). connect opens a GATT
 * connection; BleGattCallbackAdapter (mode 0) walks it through service discovery and the MTU to
 * the notifications of the device's characteristic (BleCallbackTask), after which the listener
 * hears it connected. Writes go to the characteristic named by the caller.
 */
public final class BleGattManager {
    public final Context context;
    /**
     * The main-looper handler that every BleConnection this manager creates shares.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final BluetoothLinkListener listener;
    public volatile BleConnection firstConnection;
    public volatile BleConnection secondConnection;
    public volatile BleConnection thirdConnection;

    public BleGattManager(Context context, BluetoothLinkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A device that offers BLE only is reached by GATT serial, any other by the serial port
     * profile.
     */
    public static boolean isBleSerialDevice(BluetoothDevice device) {
        // Dual-mode and classic devices give false, so only DEVICE_TYPE_LE goes over GATT; null
        // also gives false.
        return device != null && device.getType() == BluetoothDevice.DEVICE_TYPE_LE;
    }

    /**
     * An id other than 0, 1 or 2 gives null, which the callers treat as not connected.
     */
    public BleConnection getConnection(int deviceId) {
        switch (deviceId) {
            case 0:
                return firstConnection;
            case 1:
                return secondConnection;
            case 2:
                return thirdConnection;
            default:
                return null;
        }
    }

    /**
     * Ids outside 0..2 are ignored without a trace.
     */
    private void setConnection(int deviceId, BleConnection connection) {
        switch (deviceId) {
            case 0:
                firstConnection = connection;
                break;
            case 1:
                secondConnection = connection;
                break;
            case 2:
                thirdConnection = connection;
                break;
        }
    }

    /**
     * synchronized with disconnect, so a connect and a disconnect cannot interleave.
     */
    public synchronized void connect(int deviceId, BluetoothDevice device) {
        // A null device or an out-of-range id returns without any report.
        if (device == null || deviceId < 0 || deviceId > 2) return;
        // When the slot held a connection, the listener hears its disconnect before the new
        // attempt begins.
        disconnect(deviceId);
        BleConnection connection = new BleConnection(this, deviceId);
        // The slot holds the new connection before connectGatt returns, so a write in that window
        // finds gatt still null and is reported as not connected.
        setConnection(deviceId, connection);
        // autoConnect false asks for a direct connection now instead of waiting for the device to
        // come into range.
        connection.gatt = device.connectGatt(context, false, new BleGattCallbackAdapter(0, connection));
    }

    /**
     * Closes the link of the slot. The closed connection ignores the callbacks still to come, so
     * the listener hears the disconnect (status 0) from here.
     */
    public synchronized void disconnect(int deviceId) {
        BleConnection connection = getConnection(deviceId);
        if (connection == null) return;
        // Emptied first, so any later getConnection for the slot already finds nothing.
        setConnection(deviceId, null);
        connection.closed = true;
        BluetoothGatt gatt = connection.gatt;
        if (gatt != null) {
            // disconnect comes before close; close releases the GATT client.
            gatt.disconnect();
            gatt.close();
        }
        // A null listener only skips the report.
        if (listener != null) {
            listener.onDisconnected(deviceId, 0);
        }
    }

    /**
     * Failures are only logged through report and the caller gets no result; writeCharacteristic
     * itself only starts the write, whose outcome arrives through the GATT callback.
     */
    public void writeCharacteristic(int deviceId, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        BleConnection connection = getConnection(deviceId);
        if (connection == null || connection.gatt == null) {
            BluetoothLinkListener.report("writeCharacteristic: device not connected, deviceId=" + deviceId);
            return;
        }
        BluetoothGattService service = connection.gatt.getService(serviceUuid);
        // A missing service and a missing characteristic end in the same report.
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            BluetoothLinkListener.report("writeCharacteristic: no characteristic " + characteristicUuid + " deviceId=" + deviceId);
            return;
        }
        // The value is set on the characteristic object before the write is started.
        characteristic.setValue(data);
        connection.gatt.writeCharacteristic(characteristic);
    }

    public void release() {
        // Each slot that held a connection is reported to the listener with status 0.
        disconnect(0);
        disconnect(1);
        disconnect(2);
    }
}

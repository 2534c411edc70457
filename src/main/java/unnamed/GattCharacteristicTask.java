/*
 * Bundles a kind with up to two payloads and a status so callbacks can hand work to another
 * thread; each typed constructor fixes the kind its payloads belong to, and run() casts them back
 * by kind. The tracking kinds call static MainActivity methods. The Bluetooth kinds reach the
 * connection through the callback adapter's owner, and kinds 12 and 13 send problems to
 * BluetoothLinkListener.report. A kind with no case does nothing.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.calledor.satellite.MainActivity;

/**
 * One of several small tasks, picked by kind. 5: after the tracking page is shown, the tracking
 * caches (predictor, next pass and its radar track) are built off the UI thread. 7: the radar is
 * redrawn. 8: the clock of the tick moves to now, whatever the page. 11 to 14 are steps of the
 * Bluetooth links, see each.
 */
public final class GattCharacteristicTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int status;

    /**
     * For kinds that carry no payload, such as 5, 7, 8 and 14.
     */
    public GattCharacteristicTask(int kind) {
        this(kind, null, null, 0);
    }

    // 11: a BLE serial link found its services
    public GattCharacteristicTask(BleGattCallbackAdapter adapter) {
        this(11, adapter, null, 0);
    }

    // 12: a read or write of a BLE serial link's characteristic ended with status
    public GattCharacteristicTask(BleGattCallbackAdapter adapter, BluetoothGattCharacteristic characteristic, int status) {
        this(12, adapter, characteristic, status);
    }

    // 13: a classic serial link reports a problem
    public GattCharacteristicTask(BluetoothConnectionManager manager, String message) {
        this(13, manager, message, 0);
    }

    private GattCharacteristicTask(int kind, Object first, Object second, int status) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                MainActivity.initCacheVariables();
                break;
            case 7:
                MainActivity.tracMap.invalidate();
                break;
            case 8:
                MainActivity.updateCurrentTime();
                break;
            case 11: {
                // The MTU is asked for next; its answer switches the notifications on
                BleConnection connection = (BleConnection) ((BleGattCallbackAdapter) first).owner;
                // Skipped when the connection is closed or has no gatt, so no request goes to a
                // link that is gone.
                if (!connection.closed && connection.gatt != null) {
                    connection.gatt.requestMtu(MainActivity.requestedMtu);
                }
                break;
            }
            case 12:
                // Success stays silent; only a failed read or write is reported, naming the
                // characteristic UUID, the status and the device.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    BleConnection connection = (BleConnection) ((BleGattCallbackAdapter) first).owner;
                    BluetoothLinkListener.report("characteristic " + ((BluetoothGattCharacteristic) second).getUuid() + " status=" + status + " deviceId=" + connection.deviceId);
                }
                break;
            case 13:
                BluetoothLinkListener.report((String) second);
                break;
            case 14: {
                // After each attitude frame the sensor is asked for its magnetometer register
                // (0x3A), which it answers with a 55 71 frame for the heading
                BluetoothGatt gatt = MainActivity.gattClient == null ? null : MainActivity.gattClient.gatt;
                BluetoothGattService service = gatt == null ? null : gatt.getService(BleGattSession.SERVICE_UUID);
                BluetoothGattCharacteristic command = service == null ? null : service.getCharacteristic(BleGattSession.WRITE_UUID);
                if (command != null) {
                    // setValue stores the bytes on the characteristic object, and
                    // writeCharacteristic then sends them to the sensor.
                    command.setValue(new byte[]{(byte) 0xFF, (byte) 0xAA, 0x27, 0x3A, 0x00});
                    gatt.writeCharacteristic(command);
                }
                break;
            }
        }
    }
}

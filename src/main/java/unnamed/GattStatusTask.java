/*
 * Runs one step of the attitude sensor's GATT link, picked by kind. Kinds 3, 4 and 6 keep
 * MainActivity's gattConnecting and attitudeSensorConnected flags in step with the link. Kind 1
 * turns on the sensor's notifications through the client configuration descriptor, and kind 5
 * stops a scan that is still running, using the session's scanCallback.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.calledor.satellite.MainActivity;

import java.util.UUID;

/**
 * A step of the attitude sensor's link, on the main thread, chosen by kind: 1 the link is ready
 * (MTU done), so the sensor's notifications are switched on; 3 disconnected; 4 connected; 5 the
 * scan ends (10 s after it began); 6 Bluetooth is off. With a characteristic: 0 a read came back
 * and is parsed like a notification, 2 a write went through.
 */
public final class GattStatusTask implements Runnable {
    /**
     * The standard Bluetooth Client Characteristic Configuration descriptor; GattTask uses the
     * same constant for the serial links.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BleGattSession session;
    public final BluetoothGattCharacteristic characteristic;
    public final int kind;

    public GattStatusTask(BleGattSession session, int kind) {
        this(session, null, kind);
    }

    public GattStatusTask(BleGattSession session, BluetoothGattCharacteristic characteristic, int kind) {
        this.session = session;
        this.characteristic = characteristic;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kinds 0 and 2 need the characteristic, which the two-argument constructor leaves
                // null.
                new SwitchTaskRunnable(25, characteristic).run();
                break;
            case 1: {
                // Each lookup may give null: no gatt after a disconnect, or the service or
                // characteristic not found. Any null ends at the report below without touching the
                // sensor.
                BluetoothGatt gatt = session.gatt;
                BluetoothGattService service = gatt == null ? null : gatt.getService(BleGattSession.SERVICE_UUID);
                BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(BleGattSession.NOTIFY_UUID);
                if (notify == null) {
                    BluetoothLinkListener.report("attitude sensor: no notify characteristic");
                    break;
                }
                // The local setting alone is not enough; the sensor starts sending only once its
                // descriptor holds ENABLE_NOTIFICATION_VALUE, so both steps are needed.
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG_UUID);
                // A sensor without the descriptor keeps only the local setting, and no write is
                // made.
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
                break;
            }
            case 2:
                Log.d("BleGattSession", "written " + characteristic.getUuid());
                break;
            case 3:
                // Dropping the gatt makes a later kind 1 end at the missing-characteristic report
                // instead of using a closed link.
                session.gatt = null;
                MainActivity.gattConnecting = false;
                MainActivity.attitudeSensorConnected = false;
                break;
            case 4:
                MainActivity.gattConnecting = false;
                MainActivity.attitudeSensorConnected = true;
                break;
            case 5:
                // The check makes the 10 s timeout harmless when the scan callback has already
                // stopped the scan on finding a sensor; scanning is then false and nothing is
                // stopped twice.
                if (session.scanning) {
                    session.scanning = false;
                    session.adapter.stopLeScan(session.scanCallback);
                }
                break;
            case 6:
                // Unlike kind 3, session.gatt is left as it is here.
                MainActivity.gattConnecting = false;
                MainActivity.attitudeSensorConnected = false;
                BluetoothLinkListener.report("attitude sensor: Bluetooth is off");
                break;
        }
    }
}

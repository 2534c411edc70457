/*
 * Enables notifications on one characteristic of a BLE serial link, then tells the host's listener
 * that the link is connected. It works on the connection's current gatt and finds the
 * characteristic from the service and characteristic UUIDs it was given. It writes the same client
 * configuration descriptor as GattStatusTask.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * Kind 0: switches on the notifications of a BLE serial link's characteristic, the last step of
 * its connect; from then on it counts as connected.
 */
public final class GattTask implements Runnable {
    public final BleConnection connection;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    public final int kind;

    public GattTask(BleConnection connection, UUID serviceUuid, UUID characteristicUuid, int kind) {
        this.connection = connection;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BluetoothGatt gatt = connection.gatt;
        // A link that was closed, or lost its gatt, after this task was queued is left alone, and
        // no connect is reported.
        if (connection.closed || gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
        // A missing service or characteristic is reported, and the listener is not told, so the
        // link never counts as connected.
        if (characteristic == null) {
            BluetoothLinkListener.report("no characteristic " + characteristicUuid + " deviceId=" + connection.deviceId);
            return;
        }
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattStatusTask.CLIENT_CONFIG_UUID);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        // onConnected follows the descriptor write request without waiting for its result. With no
        // listener set, the step ends silently.
        if (connection.host.listener != null) {
            connection.host.listener.onConnected(connection.deviceId);
        }
    }
}

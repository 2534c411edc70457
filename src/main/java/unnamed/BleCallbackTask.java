/*
 * Runnable that turns one GATT callback result into app-level reporting, and picks its action by
 * kind. It logs failure messages for descriptor writes, MTU changes and service discovery, and a
 * notice on connect. On disconnect it gives a notice and calls onDisconnected. After an MTU change
 * it posts a GattTask for the matching connection. Every branch reads the BleConnection behind
 * adapter.owner and acts only when that connection's host BleGattManager has a listener; otherwise
 * run() does nothing. The status field is the GATT status passed into the messages and callbacks.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.util.Log;

import com.calledor.satellite.MainActivity;

import java.util.UUID;

public final class BleCallbackTask implements Runnable {
    /**
     * Selects the branch in run(): 0 is a descriptor write failure, 1 connected, 2 disconnected, 3
     * MTU changed, 4 an MTU change failure, and any other value a service discovery failure.
     */
    public final int kind;
    /**
     * Every branch casts its owner field to BleConnection, so it must hold one or run() throws
     * ClassCastException.
     */
    public final BleGattCallbackAdapter adapter;
    public final int status;

    public BleCallbackTask(BleGattCallbackAdapter adapter, int status, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BleConnection bleConnection = (BleConnection) adapter.owner;
                if (bleConnection.host.listener != null) {
                    BluetoothLinkListener.report("write descriptor fail status=" + status + " deviceId=" + bleConnection.deviceId);
                }
                return;
            }
            case 1: {
                BleConnection bleConnection = (BleConnection) adapter.owner;
                if (bleConnection.host.listener != null) {
                    BluetoothLinkListener.report("onConnectionStateChange connected status=" + status + " deviceId=" + bleConnection.deviceId);
                }
                return;
            }
            case 2: {
                BleConnection bleConnection = (BleConnection) adapter.owner;
                BleGattManager bleGattManager = bleConnection.host;
                int deviceId = bleConnection.deviceId;
                if (bleGattManager.listener != null) {
                    // A disconnect with GATT_SUCCESS (0) is not reported as an error, but the
                    // listener's onDisconnected is still called for every disconnect, whatever the
                    // status.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        BluetoothLinkListener.report("onConnectionStateChange disconnected status=" + status + " deviceId=" + deviceId);
                    }
                    bleGattManager.listener.onDisconnected(deviceId, status);
                }
                return;
            }
            case 3: {
                BleConnection bleConnection = (BleConnection) adapter.owner;
                if (bleConnection.host.listener != null) {
                    int deviceId = bleConnection.deviceId;
                    Log.d("MainActivity", "bleGattManager onMtuChanged:" + status);
                    // Device 0 uses the first UUID pair and firstConnection; every other id uses
                    // the other UUID pair.
                    if (deviceId == 0) {
                        // The prepare call runs before the static UUID strings are parsed;
                        // UUID.fromString throws if a string is not a valid UUID.
                        MainActivity.prepareFirstDeviceUuids();
                        BleGattManager manager = MainActivity.gattManager;
                        UUID serviceUuid = UUID.fromString(MainActivity.firstServiceUuid);
                        UUID characteristicUuid = UUID.fromString(MainActivity.firstCharacteristicUuid);
                        BleConnection connection = manager.firstConnection;
                        // With no connection or no handler the follow-up GattTask is dropped
                        // without notice; when posted, it runs later on the handler's thread, not
                        // inline here.
                        if (connection != null) {
                            Handler handler = connection.handler;
                            if (handler != null) {
                                handler.post(new GattTask(connection, serviceUuid, characteristicUuid, 0));
                            }
                        }
                    } else {
                        MainActivity.prepareOtherDeviceUuids();
                        BleGattManager manager = MainActivity.gattManager;
                        UUID serviceUuid = UUID.fromString(MainActivity.otherServiceUuid);
                        UUID characteristicUuid = UUID.fromString(MainActivity.otherCharacteristicUuid);
                        // Pick the connection slot that matches the device id
                        BleConnection connection;
                        // For example, id 1 selects secondConnection, 2 selects thirdConnection,
                        // and an id such as 5 gives null, so no GattTask is posted.
                        if (deviceId != 0) {
                            if (deviceId != 1) {
                                if (deviceId != 2) {
                                    connection = null;
                                } else {
                                    connection = manager.thirdConnection;
                                }
                            } else {
                                connection = manager.secondConnection;
                            }
                        } else {
                            connection = manager.firstConnection;
                        }
                        if (connection != null) {
                            Handler handler = connection.handler;
                            if (handler != null) {
                                handler.post(new GattTask(connection, serviceUuid, characteristicUuid, 0));
                            }
                        }
                    }
                }
                return;
            }
            case 4: {
                BleConnection bleConnection = (BleConnection) adapter.owner;
                if (bleConnection.host.listener != null) {
                    BluetoothLinkListener.report("MTU change fail status=" + status + " deviceId=" + bleConnection.deviceId);
                }
                return;
            }
            default: {
                BleConnection bleConnection = (BleConnection) adapter.owner;
                if (bleConnection.host.listener != null) {
                    BluetoothLinkListener.report("onServicesDiscovered fail status=" + status + " deviceId=" + bleConnection.deviceId);
                }
                return;
            }
        }
    }
}

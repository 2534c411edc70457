/*
 * Logs one step of a BLE serial link with the device id, the step kind and the connection's state;
 * it changes nothing.
 */
package unnamed;

import android.util.Log;

/**
 * A step of a BLE serial link for a follower on BleConnection.timerHandler, by kind: 0
 * disconnected, 1 services found, 2 service discovery failed, 3 connected.
 */
public final class GattTimerTask implements Runnable {
    public final BleGattCallbackAdapter adapter;
    public final int kind;

    public GattTimerTask(BleGattCallbackAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The adapter's owner must be a BleConnection, or the cast throws.
        BleConnection connection = (BleConnection) adapter.owner;
        Log.d("BleGattManager", "deviceId=" + connection.deviceId + " step " + kind + " state=" + connection.state);
    }
}

/*
 * The per-slot state BleGattManager creates on every connect. Its fields are volatile because they
 * are read and written from more than one thread.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

/**
 * One BLE serial link of BleGattManager. state: 1 idle, 2 connected, 3 services found, 4 MTU
 * agreed. A closed connection ignores the callbacks that still arrive.
 */
public final class BleConnection {
    public final BleGattManager host;
    public final int deviceId;
    public final Handler handler;
    // Set by a caller that wants to follow the connection's steps (GattTimerTask); none does now
    public Handler timerHandler;
    public volatile BluetoothGatt gatt;
    public volatile boolean closed;
    public volatile int state = 1;

    public BleConnection(BleGattManager host, int deviceId) {
        this.host = host;
        this.deviceId = deviceId;
        // Shares the manager's main-looper handler instead of creating its own.
        this.handler = host.handler;
    }
}

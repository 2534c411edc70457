/*
 * Runs one blocking RFCOMM connect for a slot and, on success, installs a ConnectedThread for it.
 * The attempt is registered with the manager first, so disconnect can find it and cancel it. Both
 * outcome paths unregister the attempt through clear and then check cancelled. A connect that
 * raced a disconnect therefore neither reports nor leaves its socket open.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.calledor.satellite.MainActivity;

import java.io.IOException;

/**
 * Connects one slot of BluetoothConnectionManager to a device over the serial port profile, off the
 * main thread. A connect that fails is reported with status 4, the connection timeout that
 * DeviceReconnectTask retries; one that disconnect called off is dropped.
 */
public final class ConnectTask implements Runnable {
    public final BluetoothConnectionManager manager;
    public final BluetoothDevice device;
    public final int deviceId;

    public ConnectTask(BluetoothConnectionManager manager, BluetoothDevice device, int deviceId) {
        this.manager = manager;
        this.device = device;
        this.deviceId = deviceId;
    }

    @Override
    public final void run() {
        ConnectThread attempt = new ConnectThread();
        // Registered under the manager's lock, the same lock that clear and the slot fields use.
        synchronized (manager) {
            manager.setConnectThread(deviceId, attempt);
        }
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothConnectionManager.SPP_UUID);
            // Kept on the attempt as soon as it exists, so the socket can be reached through the
            // attempt while connect blocks.
            attempt.socket = socket;
            // Discovery still running slows the connect
            if (MainActivity.bluetoothAdapter != null) {
                MainActivity.bluetoothAdapter.cancelDiscovery();
            }
            // Blocks until the link is up or fails; a close from another thread makes it throw
            // IOException.
            socket.connect();
        } catch (IOException | RuntimeException e) {
            // attempt.socket is still null here when creating the socket itself failed.
            BluetoothConnectionManager.closeQuietly(attempt.socket);
            clear(attempt);
            // A cancelled attempt was called off on purpose, so nothing is reported.
            if (!attempt.cancelled) {
                BluetoothLinkListener.report("connect failed deviceId=" + deviceId + ": " + e);
                manager.callback.onDisconnected(deviceId, 4);
            }
            return;
        }
        clear(attempt);
        // Connected, but called off meanwhile: the new socket is closed and the slot stays empty.
        if (attempt.cancelled) {
            BluetoothConnectionManager.closeQuietly(attempt.socket);
            return;
        }
        // Stored in its slot before it starts, so its close can find and clear the slot.
        ConnectedThread connected = new ConnectedThread(manager, attempt.socket, deviceId);
        synchronized (manager) {
            switch (deviceId) {
                case 0:
                    manager.connectedThread0 = connected;
                    break;
                case 1:
                    manager.connectedThread1 = connected;
                    break;
                case 2:
                    manager.connectedThread2 = connected;
                    break;
            }
        }
        connected.start();
        // Runs on this background thread, after the read thread is already running.
        manager.callback.onConnected(deviceId);
    }

    /**
     * Clears the slot only if it still holds this attempt, so a newer attempt registered meanwhile
     * stays.
     */
    private void clear(ConnectThread attempt) {
        synchronized (manager) {
            if (manager.findConnectThread(deviceId) == attempt) {
                manager.setConnectThread(deviceId, null);
            }
        }
    }
}

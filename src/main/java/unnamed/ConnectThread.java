/*
 * Shared by the connecting thread and the cancelling thread; both fields are volatile, so each
 * thread sees the other's writes.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;

/**
 * One connect attempt of a classic serial slot: the socket being connected, and whether
 * BluetoothConnectionManager.disconnect called it off meanwhile.
 */
public final class ConnectThread {
    public volatile boolean cancelled;
    public volatile BluetoothSocket socket;
}

/*
 * Runs a blocking read loop on the slot's socket and hands on each chunk as a fresh copy. Every
 * way out of the loop ends in close(-1). close is guarded, so only its first caller closes the
 * socket, frees the slot and reports a status, whatever that status is. Later calls return at
 * once.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A connected classic serial slot. It reads what the device sends and hands it on as it comes;
 * close(status) ends the link once, frees the slot and reports the status: 0 asked for, -1 the
 * device went away, -2 a write failed.
 */
public final class ConnectedThread extends Thread {
    public final BluetoothConnectionManager manager;
    public final BluetoothSocket socket;
    public final int deviceId;
    public volatile boolean closed;
    public InputStream inputStream;
    public OutputStream outputStream;

    public ConnectedThread(BluetoothConnectionManager manager, BluetoothSocket socket, int deviceId) {
        super("bluetooth" + deviceId);
        // A daemon thread does not keep the JVM from exiting while it blocks in read.
        setDaemon(true);
        this.manager = manager;
        this.socket = socket;
        this.deviceId = deviceId;
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            BluetoothLinkListener.report("streams of deviceId=" + deviceId + ": " + e);
        }
    }

    @Override
    public void run() {
        // One 1024-byte buffer is reused for every read, which is why each chunk is copied.
        byte[] buffer = new byte[1024];
        try {
            int count;
            // closed is checked before each read, but a read already blocked returns only once the
            // socket is closed, which close does first.
            while (!closed && inputStream != null && (count = inputStream.read(buffer)) != -1) {
                if (count > 0) {
                    // The copy has exactly count bytes, e.g. a 7-byte read hands on 7 bytes, and
                    // the receiver may keep it after the buffer is reused.
                    manager.callback.onDataReceived(deviceId, Arrays.copyOf(buffer, count));
                }
            }
        } catch (IOException e) {
            // the socket was closed or the link dropped
        }
        // Reached at end of stream, on a read error, or after a close from elsewhere; in the last
        // case close returns at once and the first status stands.
        close(-1);
    }

    public void close(int status) {
        // The flag is tested and set under this object's lock so that two closers cannot both
        // pass; the rest runs outside the lock.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        BluetoothConnectionManager.closeQuietly(socket);
        synchronized (manager) {
            // A slot is cleared only if it still holds this thread, so a newer connection in the
            // slot survives.
            if (deviceId == 0 && manager.connectedThread0 == this) {
                manager.connectedThread0 = null;
            } else if (deviceId == 1 && manager.connectedThread1 == this) {
                manager.connectedThread1 = null;
            } else if (deviceId == 2 && manager.connectedThread2 == this) {
                manager.connectedThread2 = null;
            }
        }
        // Reported on whichever thread closed the link, after the socket is closed and the slot
        // freed.
        manager.callback.onDisconnected(deviceId, status);
    }
}

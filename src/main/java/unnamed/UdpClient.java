/*
 * Manages one UDP socket per client, with send and receive worker threads created on demand.
 * create builds a client using UTF-8, a 10-second timeout and any free local port. createSocket
 * opens the socket on first use and shares sockets bound to the same positive port through a
 * static registry. enqueue starts the send thread, queues a packet unless it is already queued or
 * being sent, and starts the receive thread. Errors and stopped receiving are reported to each
 * non-null listener through dispatched events.
 */
package unnamed;

import com.calledor.satellite.utils.Logger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class UdpClient extends SocketHost {

    public UdpConfig config;
    public ArrayList<Listener> listeners;
    public DatagramSocket datagramSocket;
    public UdpSendThread sendThread;
    public SocketWorker receiveThread;

    /**
     * Reads the field once without the lock and again under it, so callers that lose the race get
     * the socket the winner opened instead of binding a second one.
     */
    public static DatagramSocket createSocket(UdpClient socketClient) {
        DatagramSocket socket = socketClient.datagramSocket;
        if (socket != null) {
            return socket;
        }
        DatagramSocket current;
        synchronized (socketClient.lock) {
            current = socketClient.datagramSocket;
            if (current == null) {
                // A non-positive local port means any free port
                int port = socketClient.config.localPort;

                // The timeout below is also set on a socket taken from the registry, so the last
                // client to open a shared port decides its timeout.
                try {
                    if (port > 0) {
                        HashMap<Integer, DatagramSocket> sockets = SocketRegistry.sockets;
                        // A socket already registered for this port is reused, since binding the
                        // port again would throw a SocketException for a port in use.
                        if ((socketClient.datagramSocket = sockets.get(port)) == null) {
                            DatagramSocket created = new DatagramSocket(port);
                            socketClient.datagramSocket = created;
                            sockets.put(created.getLocalPort(), created);
                        }
                    } else {
                        socketClient.datagramSocket = new DatagramSocket();
                    }

                    // The receive timeout is in milliseconds; the default 10000 gives ten seconds.
                    socketClient.datagramSocket.setSoTimeout((int) socketClient.config.timeout);
                } catch (SocketException ex) {
                    // Listeners are told, the field is reset, and null is returned to the caller.
                    socketClient.notifyError("udp create socket error", ex);
                    socketClient.datagramSocket = null;
                    Logger.sendLogToServer(
                        "exception," +
                            new Throwable().getStackTrace()[0].getClassName() +
                            ',' +
                            new Throwable().getStackTrace()[0].getLineNumber() +
                            ',' +
                            ex
                    );
                }

                return socketClient.datagramSocket;
            }
        }
        return current;
    }

    public static UdpClient create() {
        UdpClient client = new UdpClient();
        client.listeners = new ArrayList<>();
        UdpConfig config = new UdpConfig();
        config.charsetName = "UTF-8";
        config.timeout = 10000L;
        config.localPort = -1;
        client.config = config;
        return client;
    }

    /**
     * Closes the socket, connected or not, and drops it, also from the shared ports.
     */
    public final void closeSocket() {
        DatagramSocket socket = this.datagramSocket;
        if (socket != null) {
          // Removal is by value, so the registry entry goes whatever port it was stored under.
          // Closing a shared socket also closes it for every client that took it from the
          // registry.
          SocketRegistry.sockets.values().remove(socket);
          this.datagramSocket.close();
          this.datagramSocket = null;
        }
    }

    @Override
    public final String toString() {
        return "XUdp{datagramSocket=" + this.datagramSocket + '}';
    }

    public final SocketWorker getReceiveThread() {
        SocketWorker thread = this.receiveThread;
        // A new worker replaces one that is missing or no longer alive, so the caller can start
        // the returned thread again.
        if (thread == null || !thread.isAlive()) {
          this.receiveThread = new SocketWorker(this, 2);
        }

        return this.receiveThread;
    }

    public final UdpSendThread getSendThread() {
        UdpSendThread thread = this.sendThread;
        if (thread == null || !thread.isAlive()) {
          this.sendThread = new UdpSendThread(this);
        }

        return this.sendThread;
    }

    // Notify all listeners about an error
    public final void notifyError(final String message, final IOException ex) {
        ArrayList<Listener> list = this.listeners;
        // Size is read once, so listeners added while notifying are not reached. Null entries are
        // skipped.
        int size = list.size();
        int index = 0;
        while (index < size) {
            Listener listener = list.get(index);
            index++;
            if (listener != null) {
                this.dispatch(new ErrorEvent(this, listener, message, ex));
            }
        }
    }

    // Tell all listeners that receiving stopped
    public final void notifyReceiveStopped() {
        ArrayList<Listener> list = this.listeners;
        int size = list.size();
        int index = 0;
        while (index < size) {
            Listener listener = list.get(index);
            index++;
            if (listener != null) {
                this.dispatch(new ReceiveStateTask(this, listener, 1));
            }
        }
    }

    public final void enqueue(Packet packet) {
        // Because getSendThread may return a fresh thread, it is started here before the packet is
        // queued.
        if (!this.getSendThread().isAlive()) {
          this.getSendThread().start();
        }

        UdpSendThread thread = this.getSendThread();
        // A packet already being sent or already queued is not added again. contains compares with
        // equals.
        if (thread.currentPacket != packet) {
            if (thread.queue == null) {
                thread.queue = new LinkedBlockingQueue<>();
            }
            if (!thread.queue.contains(packet)) {
                try {
                    if (thread.queue == null) {
                        thread.queue = new LinkedBlockingQueue<>();
                    }
                    // If put is interrupted, the exception is swallowed and the packet stays
                    // unqueued.
                    thread.queue.put(packet);
                } catch (InterruptedException e) {}
            }
        }

        // Each call also starts the receive worker if it is missing or has finished.
        if (!this.getReceiveThread().isAlive()) {
          this.getReceiveThread().start();
        }
    }
}

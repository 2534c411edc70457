/*
 * Holds the shared state of one TCP connection that worker threads read and change: the listener
 * list, a lazily made socket, a numeric state and a queue of outgoing messages. connect marks the
 * client as connecting and hands the work to a worker thread, while send only queues. disconnect
 * tears everything down and notifies listeners through the main-thread dispatch.
 */
package unnamed;

import com.calledor.satellite.utils.Logger;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * TCP client: SocketWorker(0) connects, then a SerialWriterThread writes the queued messages and
 * a SocketWorker(1) reads. state 3 means connected. Listeners hear of the connection
 * (onConnected), of its loss (onConnectionLost), of each message sent (onSent) and of each message
 * read (onReceive).
 */
public final class TcpClient extends SocketHost {
    public final ArrayList<TcpClientListener> listeners = new ArrayList<>();
    public final Endpoint endpoint;
    public final TcpConfig config = new TcpConfig();
    /**
     * 0 after disconnect, 2 while connecting, 3 once connected.
     */
    public int state;
    public SerialWriterThread writeThread;
    public SocketWorker readThread;
    /**
     * Unbounded, so offer always succeeds and send never blocks.
     */
    public LinkedBlockingQueue<DataReceivedEvent> writeQueue = new LinkedBlockingQueue<>();
    public Socket socket;

    public TcpClient(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public final synchronized Socket getSocket() {
        // Synchronized, so two threads asking at the same time share one socket.
        if (socket == null) {
            socket = new Socket();
        }
        return socket;
    }

    public final boolean isConnected() {
        Socket current = socket;
        // Reads socket once into a local, so a concurrent change cannot swap it between the
        // checks.
        return state == 3 && current != null && current.isConnected() && !current.isClosed();
    }

    public final void connect() {
        // Set before the worker starts, so a disconnect during the attempt still notifies
        // listeners.
        state = 2;
        new SocketWorker(this, 0).start();
    }

    public final void send(byte[] bytes) {
        DataReceivedEvent event = new DataReceivedEvent();
        // Ids come from a shared counter, so they are unique across clients and increase in send
        // order.
        event.id = DataReceivedEvent.idCounter.getAndIncrement();
        event.data = bytes;
        writeQueue.offer(event);
    }

    /**
     * Closes the socket and stops both threads. Listeners are told once, when the client was
     * connecting or connected, so a failed attempt shows as disconnected too.
     */
    public final void disconnect() {
        // Captured before state is reset. State 2 (connecting) counts too, so a failed attempt
        // also notifies listeners.
        boolean wasConnected = state != 0;
        state = 0;
        if (writeThread != null) {
            writeThread.closeStreamAndStop();
        }
        if (readThread != null) {
            readThread.interrupt();
        }
        try {
            getSocket().close();
        } catch (IOException e) {
            Logger.sendLogToServer(e.toString());
        }
        if (wasConnected) {
            // Delivery uses a copy, so a listener that adds or removes listeners does not disturb
            // this loop.
            ArrayList<TcpClientListener> list = new ArrayList<>(listeners);
            for (TcpClientListener listener : list) {
                // Each notice is posted to the main thread, so listeners run after disconnect has
                // returned.
                dispatch(new ListenerNotifyTask(this, listener, false));
            }
        }
    }

    /**
     * A failed connect, read or write ends the connection; the listeners hear of it as a
     * disconnect.
     */
    public final void notifyError(String message, Exception e) {
        // message and e are not used; every error path becomes a plain disconnect.
        disconnect();
    }

    public static void recordSent(TcpClient client, DataReceivedEvent event) {
        ArrayList<TcpClientListener> list = new ArrayList<>(client.listeners);
        for (TcpClientListener listener : list) {
            // The event is not passed on; each listener's onSent runs on the main thread with no
            // arguments.
            client.dispatch(listener::onSent);
        }
    }
}

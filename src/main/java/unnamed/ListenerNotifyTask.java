/*
 * Wraps one listener call in a Runnable: run calls onConnected when connected is true, and
 * onConnectionLost otherwise.
 */
package unnamed;

/**
 * Tells one listener of the TCP client that the connection is made or lost.
 */
public final class ListenerNotifyTask implements Runnable {
    public final TcpClient client;
    public final TcpClientListener listener;
    public final boolean connected;

    public ListenerNotifyTask(TcpClient client, TcpClientListener listener) {
        // The two-argument form sets connected to true, so it reports onConnected.
        this(client, listener, true);
    }

    public ListenerNotifyTask(TcpClient client, TcpClientListener listener, boolean connected) {
        this.client = client;
        this.listener = listener;
        this.connected = connected;
    }

    @Override
    public final void run() {
        if (connected) {
            listener.onConnected();
        } else {
            listener.onConnectionLost();
        }
    }
}

package unnamed;

/**
 * Tells one listener of the TCP client that the connection is made (stop) or lost (start).
 */
public final class ListenerNotifyTask implements Runnable {
    public final TcpClient client;
    public final PlaybackController listener;
    public final boolean connected;

    public ListenerNotifyTask(TcpClient client, PlaybackController listener) {
        this(client, listener, true);
    }

    public ListenerNotifyTask(TcpClient client, PlaybackController listener, boolean connected) {
        this.client = client;
        this.listener = listener;
        this.connected = connected;
    }

    @Override
    public final void run() {
        if (connected) {
            listener.stop();
        } else {
            listener.start();
        }
    }
}

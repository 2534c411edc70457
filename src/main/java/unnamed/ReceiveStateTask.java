/*
 * A Runnable that reports a receive start or stop to one listener when it is run.
 */
package unnamed;

/**
 * Tells one listener of the UDP client that receiving started (kind 0) or stopped (kind 1).
 */
public final class ReceiveStateTask implements Runnable {
    public final UdpClient client;
    public final Listener listener;
    public final int kind;

    public ReceiveStateTask(UdpClient client, Listener listener, int kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 0 is reported as a disconnect.
        if (kind == 0) {
            listener.onConnecting();
        } else {
            listener.onDisconnected();
        }
    }
}

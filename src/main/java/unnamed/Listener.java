/*
 * The callbacks the UDP client reports to; onError carries both a message and the IOException
 * behind it.
 */
package unnamed;

import java.io.IOException;

/**
 * Events of the UDP client, all delivered on the main thread.
 */
public interface Listener {
    void onError(String message, IOException e);

    // The receive thread has started
    void onConnecting();

    // The receive thread has been stopped
    void onDisconnected();

    // A packet has been sent
    void onClosed();

    void onPacketReceived(Packet packet);
}

/*
 * A static HashMap with no synchronization of its own, so callers have to serialize access to it.
 */
package unnamed;

import java.net.DatagramSocket;
import java.util.HashMap;

/**
 * UDP sockets bound to a fixed local port, keyed by that port, so clients sharing a port share
 * the socket.
 */
public final class SocketRegistry {
    public static final HashMap<Integer, DatagramSocket> sockets = new HashMap<>();
}

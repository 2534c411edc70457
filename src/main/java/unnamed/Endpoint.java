/*
 * Immutable host and port pair; toString joins them with a colon, so a host named rotor and port
 * 4533 give rotor:4533.
 */
package unnamed;

/**
 * Host and port a packet is sent to or came from.
 */
public final class Endpoint {
    public final String host;
    public final int port;

    public Endpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public final String toString() {
        return host + ":" + port;
    }
}

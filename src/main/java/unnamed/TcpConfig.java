/*
 * Plain mutable defaults: a 5000 ms connect timeout, UTF-8 text, and three placeholder objects
 * that only need to be non-null.
 */
package unnamed;

/**
 * Settings of one TCP client. The reader only checks that the packet handler, decoder and
 * validator are set; each message is taken whole as it is read.
 */
public final class TcpConfig {
    // A positive port binds the local end before connecting
    public int localPort;
    public long connectTimeout = 5000L;
    public Object stickyPacketHandler = new Object();
    public Object decoder = new Object();
    public Object validator = new Object();
    public String encoding = "UTF-8";
}

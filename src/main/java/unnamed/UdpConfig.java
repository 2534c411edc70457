/*
 * Plain mutable fields with no defaults: timeout and localPort start at 0 and charsetName at null
 * until they are set.
 */
package unnamed;

/**
 * Settings of one UDP client: the receive timeout in milliseconds, the local port (a non-positive
 * value means any free port) and the charset of text packets.
 */
public final class UdpConfig {
    public long timeout;
    public int localPort;
    public String charsetName;
}

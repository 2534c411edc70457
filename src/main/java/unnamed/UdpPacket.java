/*
 * Adds no state of its own; data, sender endpoint and type pass straight to Packet.
 */
package unnamed;

/**
 * A datagram received by the UDP client, with the sender as its endpoint.
 */
public final class UdpPacket extends Packet {
    public UdpPacket(byte[] data, Endpoint endpoint, int type) {
        super(data, endpoint, type);
    }
}

/*
 * Wraps data with an endpoint and a type, and gives each packet made with data a new id.
 */
package unnamed;

/**
 * A message with its endpoint. type 1 is a packet to send, 2 a received one. Two packets are
 * equal when their ids are.
 */
public class Packet extends DataReceivedEvent {
    public Endpoint endpoint;
    public int type;
    public byte[][] frames;

    public Packet() {
    }

    public Packet(byte[] data, Endpoint endpoint, int type) {
        this.data = data;
        this.endpoint = endpoint;
        this.type = type;
        // Each packet takes the next value of the shared idCounter, so ids differ between packets;
        // the no-argument constructor leaves id as inherited.
        this.id = idCounter.getAndIncrement();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Packet && ((Packet) other).id == id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals.
        return id;
    }
}

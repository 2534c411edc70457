/*
 * Holds a SessionKey header, a data byte array and a flag saying whether that data is encrypted,
 * all fixed at construction.
 */
package unnamed;

public final class DataPacket {

    public final SessionKey header;

    public final byte[] data;

    public final boolean encrypted;

    public DataPacket(SessionKey header, byte[] data, boolean encrypted) {
        this.header = header;
        this.data = data;
        this.encrypted = encrypted;
    }
}

/*
 * Plain holder for one socket message; idCounter is shared by every instance, so each event can
 * draw the next id from it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One message of a socket: its bytes, or its text when sent as text, and when it was sent or
 * received.
 */
public class DataReceivedEvent {
    /**
     * Ids are handed out in order, one per message.
     */
    public static final AtomicInteger idCounter = new AtomicInteger();
    public int id;
    public byte[] data;
    public String text;
    public long timestamp;
}

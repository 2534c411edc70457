/*
 * A Segment linked backward through prev. closed is volatile so other threads see the close, and
 * cleanup drops the back link so earlier segments can be collected.
 */
package unnamed;

/**
 * A segment of a channel's buffer chain, linked back to the one before it.
 */
public class ChannelSegment extends Segment {
    public ChannelSegment prev;
    public volatile boolean closed;

    public ChannelSegment(long id, ChannelSegment prev) {
        super(id);
        this.prev = prev;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    /**
     * A closed segment lets go of the one before it.
     */
    @Override
    public void cleanup() {
        prev = null;
    }
}

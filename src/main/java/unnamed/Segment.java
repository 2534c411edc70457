/*
 * Segments form a forward-linked chain: casNext sets the link from null and getNext reads it.
 * Subclasses decide when a segment counts as closed and what cleanup releases.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * One segment of a chain with consecutive ids. The next link is set once, by compare-and-set.
 */
public abstract class Segment implements NextRef {
    public final long id;
    private final AtomicReference<Object> next = new AtomicReference<>();

    public Segment(long id) {
        this.id = id;
    }

    public abstract boolean isClosed();

    /**
     * Called on a closed segment once a successor is linked.
     */
    public abstract void cleanup();

    public Object getNext() {
        return next.get();
    }

    public boolean casNext(Segment segment) {
        // Only the first call can succeed. Once next is non-null, every later casNext returns
        // false, whichever segment it offers.
        return next.compareAndSet(null, segment);
    }
}

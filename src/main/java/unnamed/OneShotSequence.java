package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A wrapper for a sequence that can be consumed (iterated) only once.
 */
public final class OneShotSequence implements ElementSequence {

    // Holds the wrapped sequence until it is consumed.
    public final AtomicReference sequence;

    public OneShotSequence(ElementSequence sequence) {
        this.sequence = new AtomicReference<>(sequence);
    }

    @Override
    public final Iterator iterator() {
        // getAndSet makes consumption atomic. Of concurrent callers, exactly one gets the
        // iterator.
        ElementSequence seq = (ElementSequence) this.sequence.getAndSet(null);
        if (seq != null) {
            return seq.iterator();
        }
        // Later calls throw, as an iterator is never null.
        throw new IllegalStateException("This sequence can be consumed only once.");
    }
}

/*
 * Walks a GeneratedSequence lazily: the first value comes from the seed supplier, each later one
 * from nextFunction applied to the previous value, and a null result ends it. hasNext and next
 * share state: -2 before the seed, -1 when a value must be computed, 0 at the end, 1 when
 * nextValue is ready.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SequenceIterator implements Iterator, ReadOnlyMarker {
    public final GeneratedSequence source;
    public Object nextValue;
    public int state;

    public SequenceIterator(GeneratedSequence sequence) {
        this.source = sequence;
        this.state = -2;
    }

    public final void computeNext() {
        int state = this.state;
        GeneratedSequence source = this.source;
        Object next;
        if (state == -2) {
            next = ((ValueSupplier) source.seedSupplier).get();
        } else {
            ValueFunction nextFunction = source.nextFunction;
            Object previous = this.nextValue;
            previous.getClass();

            next = nextFunction.apply(previous);
        }

        this.nextValue = next;
        if (next != null) {
            state = 1;
        } else {
            state = 0;
        }

        this.state = state;
    }

    public final boolean hasNext() {
        if (this.state < 0) {
            this.computeNext();
        }

        return this.state == 1;
    }

    public final Object next() {
        if (this.state < 0) {
            this.computeNext();
        }

        // next after the end throws instead of returning null.
        if (this.state == 0) {
            throw new NoSuchElementException();
        }

        Object next = this.nextValue;
        next.getClass();
        // Setting -1 makes the following hasNext or next compute a fresh value from this one.
        this.state = -1;
        return next;
    }

    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}

/*
 * Lazily filters a sequence one element at a time. Mode 0 yields every item the excluding
 * sequence's predicate rejects. Mode 1 yields items while the prefix sequence's predicate accepts
 * them and stops for good at the first one it rejects. hasNext and next share the look-ahead held
 * in nextValue and state, so calling hasNext repeatedly never skips items, and remove always
 * throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilterIterator implements Iterator, ReadOnlyMarker {

    public final Iterator iterator;
    public Object nextValue;
    /**
     * -1 means the next item has not been looked up yet, 1 means nextValue holds it, and 0 means
     * the iteration is over; next() resets it to -1 after handing out a value.
     */
    public int state = -1;
    public final int mode;
    public final ElementSequence source;

    public FilterIterator(ExcludingSequence collection) {
        this.mode = 0;
        this.source = collection;
        // Mode 0 requires the excluding sequence's source to be a PrefixSequence, which it walks
        // through a SequenceIterator.
        this.iterator = new SequenceIterator((PrefixSequence) collection.source);
    }

    public void computeNextExcluded() {
        ExcludingSequence sequence = (ExcludingSequence) source;
        Iterator it = iterator;
        while (it.hasNext()) {
            Object item = it.next();
            // Keeps only items the predicate rejects; with predicate "is even" over 1, 2, 3, 4, 5
            // this yields 1, 3, 5.
            if (!(Boolean) ((SingleArgFunction) sequence.predicate).apply(item)) {
                nextValue = item;
                state = 1;
                return;
            }
        }
        state = 0;
    }

    public void computeNextPrefix() {
        Iterator it = iterator;
        // Looks at a single item, and state 0 is never reset, so the first rejected item ends
        // iteration; with "is even" over 2, 4, 5, 6 it yields 2 and 4 and never reaches 6.
        if (it.hasNext()) {
            Object item = it.next();
            if ((Boolean) ((PrefixSequence) source).predicate.apply(item)) {
                state = 1;
                nextValue = item;
                return;
            }
        }
        state = 0;
    }

    @Override
	public final boolean hasNext() {
         switch (mode) {
            case 0:
                if (state == -1) {
                    computeNextExcluded();
                }
                return state == 1;
            case 1:
            default:
                if (state == -1) {
                    computeNextPrefix();
                }
                return state == 1;
        }
    }

    @Override
	public final Object next() {
        switch (mode) {
            case 0: {
                if (state == -1) {
                    computeNextExcluded();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                Object value = nextValue;
                // Clearing the held value means the iterator keeps no reference to an item it has
                // already returned.
                nextValue = null;
                state = -1;
                return value;
            }
            case 1:
            default: {
                if (state == -1) {
                    computeNextPrefix();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                Object value = nextValue;
                nextValue = null;
                state = -1;
                return value;
            }
        }
    }

    @Override
	public final void remove() {
        switch (mode) {
            case 1:
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * Mode 1 iterates the prefix sequence's source directly.
     */
    public FilterIterator(PrefixSequence collection) {
        this.mode = 1;
        this.source = collection;
        this.iterator = collection.source.iterator();
    }
}

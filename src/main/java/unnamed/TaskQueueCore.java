/*
 * A bounded ring buffer whose whole state lives in one packed long. Every method synchronizes on
 * the ring, and writes go through the updater to the volatile field, so any read of _state sees a
 * whole state. When the ring is full, addLast freezes it, and callers then move to next() and
 * retry there; removers that get REMOVE_FROZEN do the same. Closing stops only adding, so queued
 * tasks can still be removed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

/**
 * One fixed-size ring of TaskQueue. The state word holds the head index in bits 0..29, the tail
 * index in bits 30..59, the frozen flag in bit 60 and the closed flag in bit 61. A full ring
 * freezes; next() then gives the successor, twice as large, holding the tasks not yet taken.
 */
public final class TaskQueueCore {
    public static final AtomicLongFieldUpdater<TaskQueueCore> STATE_UPDATER = AtomicLongFieldUpdater.newUpdater(TaskQueueCore.class, "_state");
    public static final Object REMOVE_FROZEN = new Object();
    /**
     * Thirty bits per index. head and tail only increase, slots are found by index modulo
     * capacity, and tail minus head stays between 0 and capacity.
     */
    private static final long INDEX_MASK = 0x3fffffffL;
    private static final long FROZEN = 1L << 60;
    private static final long CLOSED = 1L << 61;

    public final int capacity;
    public final boolean singleConsumer;
    private final Object[] items;
    private volatile long _state;
    /**
     * Guarded by the ring's monitor and created only once, inside next.
     */
    private TaskQueueCore successor;

    public TaskQueueCore(int capacity, boolean singleConsumer) {
        this.capacity = capacity;
        this.singleConsumer = singleConsumer;
        this.items = new Object[capacity];
    }

    private static int head(long state) {
        return (int) (state & INDEX_MASK);
    }

    private static int tail(long state) {
        return (int) ((state >> 30) & INDEX_MASK);
    }

    private void setState(int head, int tail, long flags) {
        // Writes head, tail and flags in one store, so no reader sees one index changed without
        // the other.
        STATE_UPDATER.set(this, flags | ((long) tail << 30) | head);
    }

    /**
     * 0 added, 1 frozen (move on to next()), 2 closed.
     */
    public synchronized int addLast(Object task) {
        long state = _state;
        if ((state & CLOSED) != 0) {
            return 2;
        }
        if ((state & FROZEN) != 0) {
            return 1;
        }
        int head = head(state);
        int tail = tail(state);
        // Example: capacity 4, head 2, tail 6 means four tasks in slots 2, 3, 0 and 1. The ring
        // then freezes instead of overwriting.
        if (tail - head == capacity) {
            setState(head, tail, state | FROZEN);
            return 1;
        }
        items[tail % capacity] = task;
        // The mask keeps only the old flag bits, and both are zero here because either one would
        // have returned above. The indices come from the arguments.
        setState(head, tail + 1, state & (FROZEN | CLOSED));
        return 0;
    }

    /**
     * The oldest task, null when empty, or REMOVE_FROZEN once this ring has frozen.
     */
    public synchronized Object removeFirstOrNull() {
        long state = _state;
        if ((state & FROZEN) != 0) {
            // A frozen ring hands out nothing, not even tasks it still holds, because next()
            // copies those into the successor.
            return REMOVE_FROZEN;
        }
        int head = head(state);
        int tail = tail(state);
        if (head == tail) {
            return null;
        }
        Object task = items[head % capacity];
        // Clearing the slot lets the task be garbage collected once it has been taken.
        items[head % capacity] = null;
        // Keeps the closed bit, so removing still works after close; the frozen bit is already
        // zero here.
        setState(head + 1, tail, state & CLOSED);
        return task;
    }

    /**
     * Closes this ring for adding. False when it had frozen, so the successor must be closed.
     */
    public synchronized boolean close() {
        long state = _state;
        if ((state & FROZEN) != 0) {
            return false;
        }
        STATE_UPDATER.set(this, state | CLOSED);
        return true;
    }

    /**
     * Freezes this ring and gives its successor with the remaining tasks, made once.
     */
    public synchronized TaskQueueCore next() {
        long state = _state;
        // Frozen first, so every later add or remove on this ring is refused and redirected.
        // Repeat calls return the same successor.
        STATE_UPDATER.set(this, state | FROZEN);
        if (successor == null) {
            // Doubling the capacity always fits the remaining tasks, of which there are at most
            // capacity, so copying never freezes the successor.
            successor = new TaskQueueCore(capacity * 2, singleConsumer);
            // Copies in order from head to tail, using indices read before the freeze. No other
            // call can change them meanwhile, because this method holds the monitor.
            for (int i = head(state); i < tail(state); i++) {
                successor.addLast(items[i % capacity]);
            }
            // The closed flag is carried over after copying, because a closed successor would
            // refuse the copies.
            if ((state & CLOSED) != 0) {
                successor.close();
            }
        }
        return successor;
    }
}

/*
 * Runs a task queue as a chain of cores, with _cur pointing at the core in use, and the first core
 * is created with room for 8 entries. offer, poll and close each work on the current core. When
 * that core cannot serve the call, they ask it for its successor, swing _cur forward with a
 * compare-and-set and then retry.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class TaskQueue {
    public static final AtomicReferenceFieldUpdater<TaskQueue, Object> curUpdater = AtomicReferenceFieldUpdater.newUpdater(TaskQueue.class, Object.class, "_cur");
    public static final long curOffset;
    private volatile Object _cur = new TaskQueueCore(8, false);
    // Runs the queue's batches of tasks
    public ResourceBase resource;

    static {
        try {
            curOffset = UnsafeHolder.UNSAFE.objectFieldOffset(TaskQueue.class.getDeclaredField("_cur"));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final void close() {
        while (true) {
            Object cur = this._cur;
            TaskQueueCore taskQueueCore = (TaskQueueCore) cur;
            if (taskQueueCore.close()) {
                return;
            }
            // Each core that refuses to close is replaced by its successor until some core agrees.
            Object next = taskQueueCore.next();
            // Spins until this thread swaps the core or sees that another thread already moved
            // _cur past this core; either way the outer loop rereads _cur.
            while (!curUpdater.compareAndSet(this, cur, next) && curUpdater.get(this) == cur) {
            }
        }
    }

    public final boolean offer(Runnable runnable) {
        while (true) {
            Object cur = this._cur;
            TaskQueueCore taskQueueCore = (TaskQueueCore) cur;
            int result = taskQueueCore.addLast(runnable);
            // From addLast, 0 means stored, 1 moves on to the next core, and 2 makes offer return
            // false. Any other code retries on the current _cur.
            if (result == 0) {
                return true;
            }
            if (result != 1) {
                if (result == 2) {
                    return false;
                }
            } else {
                Object next = taskQueueCore.next();
                while (!curUpdater.compareAndSet(this, cur, next) && curUpdater.get(this) == cur) {
                }
            }
        }
    }

    public final Object poll() {
        while (true) {
            Object cur = this._cur;
            TaskQueueCore taskQueueCore = (TaskQueueCore) cur;
            Object task = taskQueueCore.removeFirstOrNull();
            // REMOVE_FROZEN is the only result that moves on to the next core. Anything else,
            // including null, is returned unchanged.
            if (task != TaskQueueCore.REMOVE_FROZEN) {
                return task;
            }
            Object next = taskQueueCore.next();
            while (!curUpdater.compareAndSet(this, cur, next) && curUpdater.get(this) == cur) {
            }
        }
    }

    public final int size() {
        TaskQueueCore taskQueueCore = (TaskQueueCore) this._cur;
        long state = TaskQueueCore.STATE_UPDATER.get(taskQueueCore);
        // Tail index sits in bits 30..59 of the state word, head index in bits 0..29.
        return 0x3fffffff & (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state);
    }

    /**
     * Throws any Throwable unchecked by casting it to the inferred type T. The RuntimeException
     * return type only lets the static initializer write throw rethrow(...), so curOffset counts
     * as assigned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

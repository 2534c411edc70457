/*
 * Base for an executor that takes runnables and reports whether the current thread is free to keep
 * running work.
 */
package unnamed;

/**
 * Runs tasks handed to it, such as the batches of a TaskQueue (TaskRunnable case 6).
 */
public abstract class ResourceBase {
    // Identifies this kind of resource among others of a context
    public static final Object KEY = new Object();

    /**
     * True when a task may go on running on the current thread rather than be handed back.
     */
    public abstract boolean isIdle();

    /**
     * The context is a plain Object, so any owner can be passed; how it is used is left to the
     * subclass.
     */
    public abstract void schedule(Object context, Runnable task);
}

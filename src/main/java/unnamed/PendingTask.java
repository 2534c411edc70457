/*
 * A slot for one Runnable; it starts out null.
 */
package unnamed;

/**
 * Holds one runnable to be run once (SwitchTaskRunnable task 6).
 */
public final class PendingTask {
    public Runnable pending;
}

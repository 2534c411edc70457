/*
 * A process-wide singleton holding one single-thread executor, created lazily and recreated after
 * shutdown.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background thread of the tracking page, started on first use.
 */
public final class BackgroundTasks {
    private static final BackgroundTasks INSTANCE = new BackgroundTasks();

    public ExecutorService executor;

    public static BackgroundTasks getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized, so two first callers cannot each create an executor; a shut-down executor is
     * replaced by a new one.
     */
    public synchronized void ensureStarted() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }
}

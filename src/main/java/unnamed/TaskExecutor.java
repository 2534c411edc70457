/*
 * A lazily filled singleton of executors. start creates any executor that is missing or shut down,
 * and each init or ensure method can also be called alone to revive its own group. All methods
 * synchronize on the instance, so concurrent calls create each executor once. The public fields
 * are read without the lock and are null until the matching method has run.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The shared executors, each made on first use: the scheduler of DataSyncService's repeating
 * cycle, a background thread for the pages' per-second work, the main thread, and the threads of
 * the Bluetooth, rotor and radio links.
 */
public final class TaskExecutor {
    /**
     * Built eagerly with no executors; none exists until start or an init or ensure method runs.
     */
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public ScheduledExecutorService scheduler;
    public ExecutorService backgroundExecutor;
    // Runs its tasks on the main looper
    public Executor mainExecutor;
    public ExecutorService connectExecutor;
    public ExecutorService ioExecutor;
    public ExecutorService dataExecutor;

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Makes every executor that is not there yet.
     */
    public synchronized void start() {
        init();
        ensureExecutors();
        ensureScheduler();
    }

    /**
     * The background, main and connection executors.
     */
    public synchronized void init() {
        // A shut-down executor rejects new tasks, so it is replaced rather than reused.
        if (backgroundExecutor == null || backgroundExecutor.isShutdown()) {
            backgroundExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("background"));
        }
        // The main executor has no shutdown, so null is the only case that is rebuilt.
        if (mainExecutor == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Each execute posts to the main looper, so tasks run in order on the UI thread and
            // never on the caller's thread.
            mainExecutor = handler::post;
        }
        if (connectExecutor == null || connectExecutor.isShutdown()) {
            // A cached pool makes new threads as needed, reuses idle ones, and has no bound on
            // their number.
            connectExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("connect"));
        }
    }

    /**
     * The link executors: io for connecting and sending, data for the received data in order.
     */
    public synchronized void ensureExecutors() {
        if (ioExecutor == null || ioExecutor.isShutdown()) {
            ioExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("io"));
        }
        if (dataExecutor == null || dataExecutor.isShutdown()) {
            // A single thread, so received data is handled in the order it was submitted.
            dataExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("data"));
        }
    }

    public synchronized void ensureScheduler() {
        if (scheduler == null || scheduler.isShutdown()) {
            // Two core threads, so one long-running task does not hold up the other scheduled
            // work.
            scheduler = Executors.newScheduledThreadPool(2, new NamedThreadFactory("scheduler"));
        }
    }
}

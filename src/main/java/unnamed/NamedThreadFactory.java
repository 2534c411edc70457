/*
 * Makes threads named from one prefix plus "-Thread-" and a running number, each with its own
 * ThreadExceptionHandler.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final AtomicInteger threadCount = new AtomicInteger(1);
    public final int priority;

    public NamedThreadFactory(String name) {
        this.namePrefix = name.concat("-Thread-");
        // Applies to every thread made here.
        this.priority = Thread.MAX_PRIORITY;
    }

    public final Thread newThread(Runnable runnable) {
        // getAndIncrement starts numbering at 1 and keeps numbers unique when threads are made
        // concurrently; e.g. prefix "io" yields io-Thread-1, then io-Thread-2.
        Thread thread = new Thread(runnable, this.namePrefix + threadCount.getAndIncrement());
        thread.setPriority(priority);
        thread.setUncaughtExceptionHandler(new ThreadExceptionHandler());
        return thread;
    }
}

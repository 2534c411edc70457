/*
 * Holds a lock object, an empty task list and a running flag, all created or left at their
 * defaults by the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class SerialTaskDispatcher {
    public final Object lock;
    public final ArrayList queue;
    public boolean running;

    public SerialTaskDispatcher(Executor executor, TaskScheduler taskScheduler) {
        lock = new Object();
        queue = new ArrayList<>();
    }
}

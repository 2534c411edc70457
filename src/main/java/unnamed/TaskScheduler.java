package unnamed;

/**
 * The scheduler a SerialTaskDispatcher is made for; the dispatcher only keeps the executor.
 */
public interface TaskScheduler {
}

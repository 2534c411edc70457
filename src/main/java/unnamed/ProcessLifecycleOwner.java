/*
 * Holds the process-wide counts of started and resumed activities and the matching stopped and
 * paused flags.
 */
package unnamed;

/**
 * The process's lifecycle owner: counts the started and resumed activities, and moves the process
 * to paused and stopped when they reach zero (SwitchTaskRunnable task 18).
 */
public final class ProcessLifecycleOwner {
    public final LifecycleRegistry registry = new LifecycleRegistry();
    public int startCount;
    public int resumeCount;
    /**
     * Both flags start true, because no activity has started or resumed when the owner is created.
     */
    public boolean paused = true;
    public boolean stopped = true;
}

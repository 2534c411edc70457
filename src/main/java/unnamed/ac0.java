package unnamed;

/**
 * The process's lifecycle owner: counts the started and resumed activities, and moves the process
 * to paused and stopped when they reach zero (SwitchTaskRunnable task 18).
 */
public final class ac0 {
    public final wy registry = new wy();
    public int startCount;
    public int resumeCount;
    public boolean paused = true;
    public boolean stopped = true;
}

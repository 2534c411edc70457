package unnamed;

/**
 * Posted to the main thread by AnrWatchDog every check. Kind 4 bumps the watchdog's tick; a tick
 * that has not moved by the next check means the main thread was blocked.
 */
public final class AnrPostTask implements Runnable {
    public final int kind;
    public final AnrWatchDog watchDog;

    public AnrPostTask(int kind, AnrWatchDog watchDog) {
        this.kind = kind;
        this.watchDog = watchDog;
    }

    @Override
    public final void run() {
        // Only the main thread writes tick, so the increment needs no lock.
        watchDog.tick++;
    }
}

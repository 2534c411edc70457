/*
 * One Runnable class serves two owners, told apart by kind. target is cast to the owner that kind
 * implies, so a kind paired with the wrong target throws ClassCastException when run.
 */
package unnamed;

/**
 * A main-thread post, picked by kind. Kind 4 is posted by AnrWatchDog every check and bumps the
 * watchdog's tick; a tick that has not moved by the next check means the main thread was blocked.
 * Kind 2 is a bottom sheet's settle post: it clears the scheduler's flag so that the next settle
 * can be posted.
 */
public final class AnrPostTask implements Runnable {
    public final int kind;
    public final Object target;

    public AnrPostTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every kind other than 2 is treated as the watchdog post.
        if (kind == 2) {
            ((SheetSettleScheduler) target).settleScheduled = false;
            return;
        }
        // Only the main thread writes tick, so the increment needs no lock.
        ((AnrWatchDog) target).tick++;
    }
}

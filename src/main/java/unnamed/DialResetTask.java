/*
 * Either sends the dial's held-back update or cancels everything pending, depending on kind. It
 * runs on the dial's handler, so it changes the dial's fields on that handler's thread.
 */
package unnamed;

import com.calledor.satellite.utils.FrequencyDialWheel;

/**
 * Runs on the dial's handler. Kind 1 is the dial's deferred dispatch: the update held back by the
 * 16 ms throttle goes out now. Kind 0 resets the dial when its page is left: a pending dispatch is
 * dropped and a drag in progress ends, as when the dial leaves the window.
 */
public final class DialResetTask implements Runnable {
    public final FrequencyDialWheel dial;
    public final int kind;

    public DialResetTask(FrequencyDialWheel dial, int kind) {
        this.dial = dial;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                // Cleared first, so the next throttled update can post again.
                dial.updateScheduled = false;
                // Recording the time restarts the 16 ms throttle window from this dispatch.
                dial.lastUpdateTime = System.currentTimeMillis();
                dial.dispatchFrequency();
                break;
            default:
                // Removes the posted dispatch, so no stale update fires after the reset.
                dial.handler.removeCallbacks(dial.dialResetTask);
                dial.updateScheduled = false;
                dial.dragging = false;
                // Zero angular velocity stops any spin that is left.
                dial.angularVelocity = 0;
                break;
        }
    }
}

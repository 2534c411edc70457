package unnamed;

import com.calledor.satellite.MainActivity;

/**
 * One of several small tasks, picked by kind. 5: after the tracking page is shown, the tracking
 * caches (predictor, next pass and its radar track) are built off the UI thread. 7: the radar is
 * redrawn. 8: the clock of the tick moves to now, whatever the page.
 */
public final class GattCharacteristicTask implements Runnable {
    public final int kind;

    public GattCharacteristicTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                MainActivity.initCacheVariables();
                break;
            case 7:
                MainActivity.tracMap.invalidate();
                break;
            case 8:
                MainActivity.updateCurrentTime();
                break;
        }
    }
}

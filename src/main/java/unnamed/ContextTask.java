/*
 * Wraps one pass-page refresh so it can be handed to an executor: run() calls the title update for
 * kind 3 and the map update otherwise.
 */
package unnamed;

import android.content.Context;

import com.calledor.satellite.MainActivity;

/**
 * The pass pages' work on the refresh tick (message 666), run on the background executor. Kind 3,
 * on pages 20, 21 and 22, updates the countdown to the next AOS or LOS in the title. Kind 4, on
 * page 20 at most once a second, draws the ground track, footprint and sub-point on the map.
 */
public final class ContextTask implements Runnable {
    public final Context context;
    public final int kind;

    public ContextTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                MainActivity.updatePassTitle(context);
                break;
            // Any kind other than 3, not just 4, lands on the map update.
            default:
                MainActivity.updatePassMap(context);
                break;
        }
    }
}

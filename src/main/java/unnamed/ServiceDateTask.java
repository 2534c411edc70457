/*
 * Recomputes the shared pass cache for the given date on whatever thread runs it, then reports the
 * outcome by posting a ToastTask to the main looper. If no observer exists yet, it first creates
 * MainActivity.radioSession from the stored user position. It then builds a DopplerCalculator from
 * that observer and MainActivity.passSatellite and stores the result of Prefs.computePasses in
 * MainActivity.passCache. Both modes compute the same way; mode 0 reports with toast codes 5 and
 * 6, any other mode with 8 and 9.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calledor.satellite.MainActivity;

import java.util.Date;

public final class ServiceDateTask implements Runnable {
    public final int mode;
    public final Date date;
    public final Context context;

    public ServiceDateTask(Date date, Context context, int mode) {
        this.mode = mode;
        this.date = date;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                try {
                    // The observer is built only once, so later changes to the user position reach
                    // it only if radioSession is set back to null.
                    if (MainActivity.radioSession == null) {
                        MainActivity.radioSession = new GroundObserver(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                    }
                    MainActivity.passCache = Prefs.computePasses(new DopplerCalculator(MainActivity.passSatellite, MainActivity.radioSession), date, MainActivity.timeOffset);
                    new Handler(Looper.getMainLooper()).post(new ToastTask(context, 5));
                } catch (Exception ex) {
                    new Handler(Looper.getMainLooper()).post(new ToastTask(context, 6));
                }
                break;
            }
            default: {
                try {
                    if (MainActivity.radioSession == null) {
                        MainActivity.radioSession = new GroundObserver(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                    }
                    MainActivity.passCache = Prefs.computePasses(new DopplerCalculator(MainActivity.passSatellite, MainActivity.radioSession), date, MainActivity.timeOffset);
                    new Handler(Looper.getMainLooper()).post(new ToastTask(context, 8));
                } catch (Exception ex) {
                    new Handler(Looper.getMainLooper()).post(new ToastTask(context, 9));
                }
                break;
            }
        }
    }
}

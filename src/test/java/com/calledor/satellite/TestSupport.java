package com.calledor.satellite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import uk.me.g4dpz.satellite.TLE;

import static org.robolectric.Shadows.shadowOf;

/** What the test classes share: the settings, the catalogue and the tracking page's tick. */
final class TestSupport {

    static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    static TLE satellite(int catnum) {
        for (TLE tle : MainActivity.allSatTle) {
            if (tle.getCatnum() == catnum) return tle;
        }
        throw new AssertionError("not in the catalogue: " + catnum);
    }

    /** The one-second message 666, and what it posts, run on the main looper. */
    static void tick() {
        MainActivity.getMainHandler().sendEmptyMessage(666);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

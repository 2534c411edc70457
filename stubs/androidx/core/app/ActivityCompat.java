package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for androidx.core.app.ActivityCompat (androidx.core:core), which no reachable registry
 * serves: it hands on to the framework Activity.
 */
public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No null or empty permission check, unlike the library.
        activity.requestPermissions(permissions, requestCode);
    }
}

package androidx.activity;

import android.app.Activity;

/**
 * Stand-in for androidx.activity.ComponentActivity (androidx.activity:activity), which no
 * reachable registry serves: the base of the activity chain, a plain framework Activity.
 */
public class ComponentActivity extends Activity {

    /**
     * The back-press action of the activity's back dispatcher, that is
     * ComponentActivity.super.onBackPressed(): the framework's own onBackPressed, skipping any
     * override in a subclass.
     */
    public static void superOnBackPressed(ComponentActivity activity) {
        activity.frameworkOnBackPressed();
    }

    private void frameworkOnBackPressed() {
        super.onBackPressed();
    }
}

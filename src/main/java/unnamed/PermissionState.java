/*
 * Tracks whether one activity is resumed, through callbacks registered on that activity, so other
 * code reads the holder's state field instead of asking the activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Where an activity is in its lifecycle, as the tracking page asks it: READY while the activity
 * is resumed, CREATED otherwise.
 */
public enum PermissionState {
    CREATED,
    READY;

    /**
     * The lifecycle state of one activity (MainActivity.lifecycle), kept by the activity's own lifecycle
     * callbacks.
     */
    public static final class Holder implements android.app.Application.ActivityLifecycleCallbacks {
        /**
         * Starts as CREATED, so a holder made in onCreate reports not ready until the first
         * resume.
         */
        public PermissionState state = CREATED;

        public Holder(Activity activity) {
            // Registered on the activity itself rather than the application, so only this
            // activity's events arrive and the activity argument of each callback needs no check.
            activity.registerActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            state = READY;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pause, not stop, ends READY, so an activity that is still visible but no longer in
            // front already counts as not ready.
            state = CREATED;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

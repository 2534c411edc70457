/*
 * Follows a single activity by identity, recording when it starts and when it is destroyed. Events
 * of any other activity are ignored, and the callbacks this class does not need are left empty.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the one activity being recreated: whether it has started, and whether it was destroyed.
 */
public final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    public Activity activity;
    // The token of the activity being recreated, set once the relaunch is under way
    public Object token;
    public boolean started;
    public boolean destroyed;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Compares by identity, so the new instance created by a relaunch never matches.
        if (this.activity == activity) started = true;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            // The reference is dropped so the destroyed activity is no longer held and later
            // events match nothing.
            destroyed = true;
            this.activity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

package androidx.fragment.app;

import androidx.activity.ComponentActivity;

/**
 * Stand-in for androidx.fragment.app.FragmentActivity (androidx.fragment:fragment), which no
 * reachable registry serves: an activity whose fragments are the framework's own.
 */
public class FragmentActivity extends ComponentActivity {

    /**
     * The fragment manager, handing on to the framework's android.app.FragmentManager.
     */
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on each call; the library returns one manager.
        return new FragmentManager(getFragmentManager());
    }
}

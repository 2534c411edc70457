package androidx.fragment.app;

/**
 * Stand-in for androidx.fragment.app.FragmentManager (androidx.fragment:fragment), which no
 * reachable registry serves: it hands on to the framework's android.app.FragmentManager.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}

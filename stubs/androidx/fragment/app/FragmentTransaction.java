package androidx.fragment.app;

/**
 * Stand-in for androidx.fragment.app.FragmentTransaction (androidx.fragment:fragment), which no
 * reachable registry serves: it hands on to the framework's android.app.FragmentTransaction.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}

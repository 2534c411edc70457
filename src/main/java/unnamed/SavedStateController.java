/*
 * Gives a fragment's saved state a registry that receives the bundle after a restart.
 */
package unnamed;

import android.os.Bundle;

/**
 * The saved state of a fragment: its registry takes the state back after a restart.
 */
public final class SavedStateController {
    public final Registry registry = new Registry();

    public static final class Registry {
        public Bundle restoredState;
        public boolean restored;

        /**
         * Marks the registry as restored even when the bundle is null, so restored tells whether
         * restore ran, not whether any state arrived.
         */
        public void restore(Bundle bundle) {
            restoredState = bundle;
            restored = true;
        }
    }
}

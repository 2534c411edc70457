/*
 * Pairs a fragment's pending bundle with the controller whose registry takes it back.
 */
package unnamed;

import android.os.Bundle;

/**
 * A fragment's saved state waiting to be restored (SwitchTaskRunnable task 12).
 */
public class RestorableFragment {
    public final SavedStateController savedStateController = new SavedStateController();
    /**
     * Null while nothing waits to be restored.
     */
    public Bundle savedState;
}

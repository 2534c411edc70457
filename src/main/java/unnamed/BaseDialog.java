/*
 * Puts the dialog's own list of back callbacks in front of the framework's default back handling.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;

/**
 * A framework Dialog whose back key is offered first to the callbacks registered with
 * backDispatcher. The newest enabled callback takes it; when none is enabled the dialog's own
 * handling runs, which cancels it if it is cancelable.
 */
public class BaseDialog extends Dialog {
    /**
     * One dispatcher per dialog, created with it.
     */
    public final BackCallbacks backDispatcher = new BackCallbacks();

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        // true means a callback took the key, so the default handling, and with it the cancel, is
        // skipped.
        if (!backDispatcher.dispatch()) {
            super.onBackPressed();
        }
    }

    /**
     * The back callbacks of one dialog, in the order they were registered.
     */
    public static final class BackCallbacks {
        public final ArrayList<DialogBackCallback> callbacks = new ArrayList<>();

        /**
         * The owner is the dialog itself, so the callback lives as long as the dialog does.
         */
        public final void register(Dialog owner, DialogBackCallback callback) {
            // owner is not stored; registering the same callback twice stores it twice.
            callbacks.add(callback);
        }

        /**
         * Returns false when no callback is enabled, so the back key was not handled.
         */
        public final boolean dispatch() {
            // Walks from the end, so the newest registration wins: with A then B registered and
            // both enabled, B handles back and A is never asked.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                DialogBackCallback callback = callbacks.get(i);
                // A disabled callback is passed over, so an older enabled one can take the key.
                if (callback.enabled) {
                    callback.handleOnBackPressed();
                    return true;
                }
            }
            return false;
        }
    }
}

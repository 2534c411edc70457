/*
 * Supplies back-invocation callbacks through the shared instance: each createBackCallback call
 * builds a new BackCallbackImpl and passes it the four handlers in the order given.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory {
    public static final BackCallbackFactory instance = new BackCallbackFactory();

    public final OnBackInvokedCallback createBackCallback(BackCallbackHandler onBack,
                                            BackCallbackHandler onProgress,
                                            BackProgressHandler onCancel,
                                            BackProgressHandler onProgressCancel) {
        return new BackCallbackImpl(onBack, onProgress, onCancel, onProgressCancel);
    }
}

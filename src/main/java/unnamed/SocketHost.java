/*
 * Gives subclasses one shared lock object and a Handler bound to the main looper, and posts
 * listener callbacks through dispatch.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the UDP and TCP clients: the lock that guards socket creation, and the dispatch of
 * listener events to the main thread.
 */
public class SocketHost {
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Listener events run on the main thread, in the order they were dispatched.
     */
    public void dispatch(Runnable runnable) {
        // post returns false when the main looper is quitting, and that result is ignored.
        handler.post(runnable);
    }
}

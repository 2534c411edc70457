/*
 * Only logs the exception at error level and does not rethrow or restart, so the thread still
 * ends.
 */
package unnamed;

import android.util.Log;

/**
 * Logs an exception that ended a pool thread, with the thread's name.
 */
public final class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("ThreadExceptionHandler", thread.getName(), throwable);
    }
}

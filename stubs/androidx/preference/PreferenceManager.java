package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for androidx.preference.PreferenceManager (androidx.preference:preference), which no
 * reachable registry serves: it holds the shown screen and the store, the app's default
 * SharedPreferences file "&lt;package&gt;_preferences".
 */
public class PreferenceManager {
    final Context context;
    /**
     * The screen shown.
     */
    public PreferenceScreen mPreferenceScreen;
    Runnable onChanged;

    PreferenceManager(Context context) {
        this.context = context;
    }

    /**
     * There is no static getDefaultSharedPreferences here, unlike androidx, although this reads
     * the same default file name.
     */
    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Tells the list that a preference changed; from another thread, on the main thread.
     */
    void notifyChanged() {
        Runnable listener = onChanged;
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.run();
        } else {
            new Handler(Looper.getMainLooper()).post(listener);
        }
    }
}

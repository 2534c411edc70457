/*
 * Static wrappers over SharedPreferences. Each call fetches the app's default preferences file by
 * name and reads or writes one key. The class also holds the pass page's refresh timestamp and a
 * helper that gives a read-only view of a mapped buffer.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings. Every call uses the one default preferences file,
 * "<package>_preferences", which is also the file the settings screen writes, so a value stored
 * here shows on that screen and the other way round. Writers apply asynchronously; the value is
 * readable at once.
 */
public class PrefsUtil {

    /**
     * When MainActivityHandler last queued the once-a-second pass page task, in ms.
     */
    public static long lastRefreshTime;

    /**
     * Lets the pass page's once-a-second refresh run at its next tick.
     */
    public static void refresh(Context context) {
        // Zero places the last refresh at the epoch, so any interval measured from it has long
        // passed.
        lastRefreshTime = 0;
    }

    /**
     * Name of the default preferences file, for example "com.calledor.satellite_preferences".
     */
    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    private static SharedPreferences getPrefs(Context context) {
        // The framework caches one SharedPreferences instance per name, so fetching it on every
        // call stays cheap and all callers see the same in-memory values.
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives null.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        // A key stored with another type makes this throw ClassCastException rather than return
        // the default.
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // Putting null removes the key, so a later getString returns its default.
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key gives false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives 0.
     */
    public static int getInt(Context context, String key) {
        // Delegates with the default first, matching the argument order of the overload below.
        return getInt(0, context, key);
    }

    /**
     * The default comes first here, before the context and the key.
     */
    public static int getInt(int defValue, Context context, String key) {
        return getPrefs(context).getInt(key, defValue);
    }

    /**
     * The value comes first here, before the context and the key.
     */
    public static void putInt(int value, Context context, String key) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * The metadata of a mapped emoji font file, as a read-only view of it.
     */
    public static java.nio.ByteBuffer readMetadata(java.nio.MappedByteBuffer buffer) {
        // The view shares the mapped bytes but has its own position and limit, and any write
        // through it throws ReadOnlyBufferException.
        return buffer.asReadOnlyBuffer();
    }
}

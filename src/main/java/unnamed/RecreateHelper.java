/*
 * Its static initialiser runs once when the class loads. It finds private Activity fields and
 * declared ActivityThread methods by reflection and makes them accessible for later calls. Any
 * lookup that fails leaves its field null, so each field needs a null check before use. The
 * handler lets work be posted to the main thread.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * What recreating an activity before API 28 needs from the framework, looked up once by
 * reflection: the activity's thread and token, and the activity thread's stop and relaunch
 * methods. A member that is not found stays null.
 */
public final class RecreateHelper {
    /**
     * Bound to the main looper, so tasks posted from any thread run on the UI thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Field activityThreadField;
    public static Field activityTokenField;
    public static Method performStopActivity3ParamsMethod;
    public static Method performStopActivity2ParamsMethod;
    public static Method requestRelaunchActivityMethod;

    static {
        // A failure skips the rest of the block, so a missing mToken leaves activityTokenField
        // null while activityThreadField stays set.
        try {
            activityThreadField = Activity.class.getDeclaredField("mMainThread");
            activityThreadField.setAccessible(true);
            activityTokenField = Activity.class.getDeclaredField("mToken");
            activityTokenField.setAccessible(true);
        } catch (Throwable ignored) {
        }
        // The two performStopActivity overloads are told apart by parameter count. Any
        // requestRelaunchActivity matches, so with several overloads the last one in the array
        // wins, and getDeclaredMethods guarantees no order.
        for (Method m : threadMethods()) {
            if (m.getName().equals("performStopActivity") && m.getParameterTypes().length == 3) performStopActivity3ParamsMethod = m;
            if (m.getName().equals("performStopActivity") && m.getParameterTypes().length == 2) performStopActivity2ParamsMethod = m;
            if (m.getName().equals("requestRelaunchActivity")) requestRelaunchActivityMethod = m;
        }
    }

    private static Method[] threadMethods() {
        try {
            Method[] methods = Class.forName("android.app.ActivityThread").getDeclaredMethods();
            for (Method m : methods) {
                m.setAccessible(true);
            }
            return methods;
        } catch (Throwable e) {
            // A missing class or refused access gives an empty array, so the loop above finds
            // nothing and all method fields stay null.
            return new Method[0];
        }
    }
}

/*
 * Forwards three app-op calls: fetching the AppOpsManager service, checking an op for a uid and
 * package, and reading the package name the context reports for op checks.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * App-op calls from API 29.
 */
public final class AppOpsCompat {

    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    /**
     * A denied op comes back as a mode such as MODE_IGNORED instead of a thrown exception.
     */
    public static int checkOpNoThrow(AppOpsManager appOpsManager, String op, int uid, String packageName) {
        return appOpsManager.checkOpNoThrow(op, uid, packageName);
    }

    public static String getPackageNameFromContext(Context context) {
        return context.getOpPackageName();
    }
}

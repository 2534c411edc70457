/*
 * Thin wrappers over AppOpsManager and Context.getSystemService.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * App-op calls from API 23.
 */
public final class PermissionCompat {

    /**
     * The app op of a permission, or null when it has none.
     */
    public static String toOpString(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static <T> T getAppOps(Context context, Class<T> type) {
        // getSystemService(Class) returns null when the class is not a system service.
        return context.getSystemService(type);
    }

    public static int checkOp(AppOpsManager appOpsManager, String op, String packageName) {
        // Returns a mode such as AppOpsManager.MODE_ALLOWED instead of throwing when the op is
        // denied.
        return appOpsManager.noteProxyOpNoThrow(op, packageName);
    }
}

/*
 * Reads the installed package's version name for display, looked up by the app's own package name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version as the settings page shows it.
 */
public final class CoroutineRunner {

    /**
     * versionName of the installed package, or "" when the package manager does not know it.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Giving an empty string instead of throwing lets the caller still show the page, just
            // without a version.
            return "";
        }
    }
}

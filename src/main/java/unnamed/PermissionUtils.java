/*
 * Groups the runtime permissions per feature, choosing them by API level, and checks whether they
 * are held. request() collects the permissions still missing and shows a non-cancellable
 * explanation dialog. Only that missing set goes to PermissionRequestListener when the user
 * presses OK, and when nothing is missing the callback completes with no dialog at all. The name
 * lookups turn permission constants into the readable lines the dialog lists.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The permission sets the app asks for, and the request flow: an explanation dialog first, whose
 * OK runs PermissionRequestListener. The result reaches MainActivity.onRequestPermissionsResult,
 * which hands it to the callback stored in MainActivity.permissionCallbacks under the same code.
 */
public final class PermissionUtils {

    /**
     * Both are checked, so hasPermissions on this set is false when only approximate location was
     * granted.
     */
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    // Background location exists from API 29; below that the foreground grant covers it.
    public static final String[] BACKGROUND_LOCATION_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION} : new String[0];

    // From API 31 Bluetooth has its own runtime permissions; before that a scan needs location.
    public static final String[] BLUETOOTH_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION};

    // The notification of the foreground services, from API 33.
    public static final String[] BASIC_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];

    /**
     * A single string rather than a set; requestPermission wraps it in a one-element array.
     */
    public static final String AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;

    /**
     * Request code → the permissions of that request that were already denied for good, so they
     * were not asked again. MainActivity.onRequestPermissionsResult takes them out.
     */
    public static final SparseArray<ArrayList<String>> deniedForGood = new SparseArray<>();

    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED, such as PERMISSION_DENIED, counts as not held.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty set counts as granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not held; the order of the array only changes how soon
        // false comes back.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asked before and refused with "don't ask again": the system no longer shows its dialog.
     */
    public static boolean isPermanentlyDenied(Activity activity, String permission) {
        // All three must hold. shouldShowRequestPermissionRationale is false both before the first
        // request and after a permanent refusal, so the stored "perm_requested_" flag in
        // "perm_record" tells the two apart. A granted permission never counts as denied.
        return !hasPermission(activity, permission)
                && activity.getSharedPreferences("perm_record", Context.MODE_PRIVATE).getBoolean("perm_requested_" + permission, false)
                && !activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Not granted, so the system dialog may ask for it.
     */
    public static boolean isRequestPending(Activity activity, String permission) {
        // Earlier refusals are not considered, so a permanently denied permission also counts as
        // pending here.
        return !hasPermission(activity, permission);
    }

    /**
     * The names of the permissions as the user reads them, one a line.
     */
    public static String getPermissionNames(Context context, String[] permissions) {
        // For {ACCESS_FINE_LOCATION, RECORD_AUDIO} the two names come back separated by a single
        // "\n" with no trailing newline; an empty array gives "".
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            if (names.length() > 0) {
                names.append("\n");
            }
            names.append(getPermissionName(context, permission));
        }
        return names.toString();
    }

    public static String getPermissionName(Context context, String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return context.getString(StringResourceIds.permission_access_fine_location);
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return context.getString(StringResourceIds.permission_access_coarse_location);
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                return context.getString(StringResourceIds.permission_access_background_location);
            case Manifest.permission.BLUETOOTH:
                return context.getString(StringResourceIds.permission_bluetooth);
            case Manifest.permission.BLUETOOTH_ADMIN:
                return context.getString(StringResourceIds.permission_bluetooth_admin);
            case Manifest.permission.BLUETOOTH_SCAN:
                return context.getString(StringResourceIds.permission_bluetooth_scan);
            case Manifest.permission.BLUETOOTH_CONNECT:
                return context.getString(StringResourceIds.permission_bluetooth_connect);
            case Manifest.permission.POST_NOTIFICATIONS:
                return context.getString(StringResourceIds.permission_post_notifications);
            case Manifest.permission.RECORD_AUDIO:
                return context.getString(StringResourceIds.permission_record_audio);
            // A permission without an entry falls back to its raw constant, such as
            // "android.permission.CAMERA", so the dialog still lists it.
            default:
                return permission;
        }
    }

    /**
     * With everything granted the callback completes at once. Otherwise the explanation names the
     * function and the missing permissions; its OK runs the request.
     */
    public static void request(Activity activity, String[] permissions, int requestCode, PermissionCallback callback, String functionName) {
        // For LOCATION_PERMISSIONS with fine granted and coarse not, missing holds only coarse, so
        // both the dialog and the system request name coarse alone.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // An empty set, such as the background or notification set below their API levels, also
        // ends here with an immediate onComplete.
        if (missing.isEmpty()) {
            callback.onComplete();
            return;
        }
        String[] missingPermissions = missing.toArray(new String[0]);
        // Not cancellable, so back or a touch outside cannot dismiss it. Cancel's null listener
        // only closes the dialog and never calls the callback.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(StringResourceIds.setup_permission_request) + ": " + functionName)
                .setMessage(activity.getString(StringResourceIds.permission_function_permission_description) + "\n"
                        + getPermissionNames(activity, missingPermissions) + "\n"
                        + activity.getString(StringResourceIds.permission_splicing_popup_prompt))
                .setCancelable(false)
                .setNegativeButton(activity.getString(StringResourceIds.setup_cancel), null)
                .setPositiveButton(activity.getString(StringResourceIds.setup_ok),
                        new PermissionRequestListener(activity, missingPermissions, requestCode, callback))
                .show();
    }

    /**
     * The recording's microphone permission, under request code 1009.
     */
    public static void requestPermission(Activity activity, PermissionCallback callback, String functionName) {
        // With the microphone already granted, the callback completes at once and no dialog
        // appears.
        request(activity, new String[]{AUDIO_PERMISSION}, 1009, callback, functionName);
    }
}

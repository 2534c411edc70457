/*
 * Reacts to the result of a permission request according to mode. onComplete acts only for modes 0
 * and 4. onDenied shows the settings page's permanently-denied dialog for modes 0 to 3, with a
 * name for the blocked feature. owner is cast to Setup or MainActivity by mode, so the mode and
 * the owner must be paired correctly at construction.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;

import java.util.ArrayList;

/**
 * The answer to one permission request, kept in MainActivity.permissionCallbacks under its request
 * code. mode picks the request: 0 background location, 1 basic, 2 Bluetooth and 3 location, each
 * from the settings page held in owner; 4 the microphone for recording, with the MainActivity.
 */
public final class PermissionCallback {
    public final int mode;
    public final Object owner;

    public PermissionCallback(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Every permission asked for is granted.
     */
    public final void onComplete() {
        switch (mode) {
            case 0:
                // Background location granted: the automatic location switch goes on
                new Handler(Looper.getMainLooper()).post(new SwitchTaskRunnable(21, this));
                break;
            case 4: {
                // owner must be the MainActivity here, or the cast throws.
                MainActivity activity = (MainActivity) owner;
                // The record service is started before recording begins, in this order.
                activity.startRecordService();
                activity.startRecord();
                break;
            }
            default:
                // The click that asked runs its action on the next click
                break;
        }
    }

    /**
     * The permissions denied for good: only the system settings can grant them now.
     */
    public final void onDenied(ArrayList<String> permissions) {
        switch (mode) {
            case 0:
                // The modes differ only in the string that names the feature; owner must be a
                // Setup, or the cast throws.
                Setup.showPermanentlyDeniedDialog((Setup) owner, ((Setup) owner).getString(StringResourceIds.permission_function_name_backgroundlocation), permissions);
                break;
            case 1:
                Setup.showPermanentlyDeniedDialog((Setup) owner, ((Setup) owner).getString(StringResourceIds.permission_core_functions), permissions);
                break;
            case 2:
                Setup.showPermanentlyDeniedDialog((Setup) owner, ((Setup) owner).getString(StringResourceIds.permission_function_name_coreblelocation), permissions);
                break;
            case 3:
                Setup.showPermanentlyDeniedDialog((Setup) owner, ((Setup) owner).getString(StringResourceIds.permission_function_name_location), permissions);
                break;
            default:
                break;
        }
    }
}

/*
 * Sends the user from the dialog to the system settings page of this app.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calledor.satellite.MainActivity;

/**
 * The button of the "permission denied for good" dialog. mode 3 opens the system page of this
 * app, where its permissions can be granted by hand.
 */
public final class DeauthorizeClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DeauthorizeClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = MainActivity.appContext;
        // The package: URI selects this app's details page; the name comes from the app context,
        // so any dialog leads to the same page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is needed because startActivity is called on an application context, not on an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

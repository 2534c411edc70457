/*
 * Answers the OK button by posting message 200 to the main handler, so the reset runs later on
 * that handler's thread, not inside the click.
 */
package unnamed;

import android.content.DialogInterface;

import com.calledor.satellite.MainActivity;

/**
 * OK of a settings dialog. mode 2 is the restore dialog: message 200 clears the settings (keeping
 * the station id) and restarts the app, which runs the first-run set-up again.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.mainHandler.sendEmptyMessage(200);
    }
}

/*
 * Finds the MainActivity behind the privacy dialog's context, closes the dialog, and routes the
 * button to the main menu's exit or first-run entry through a MainMenuClickListener.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.calledor.satellite.MainActivity;

/**
 * The two buttons of the privacy dialog. Kind 0 is close: the dialog goes and the app exits
 * (main menu option 8). Kind 1 is agree: the dialog goes and the first-run set-up runs (main
 * menu option 7), whose loading page then leads on to the tracking page.
 */
public final class PolicyButtonListener implements View.OnClickListener {
    public final PrivacyPolicyDialog dialog;
    public final int kind;

    public PolicyButtonListener(PrivacyPolicyDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The dialog's context wraps the activity that showed it.
        Context context = dialog.getContext();
        // Unwraps the ContextWrapper chain until MainActivity appears or the chain ends in a
        // context that is not a wrapper.
        while (!(context instanceof MainActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Dismissed first, so the window is gone before the activity finishes or changes page.
        dialog.dismiss();
        if (!(context instanceof MainActivity)) {
            // With no MainActivity found, the dialog is still closed but the button does nothing
            // else.
            return;
        }
        MainActivity activity = (MainActivity) context;
        // Any kind other than 1 takes the close path, so an unknown kind exits the app.
        if (kind == 1) {
            new MainMenuClickListener(activity, 7).onClick(view);
        } else {
            new MainMenuClickListener(activity, 8).onClick(view);
        }
    }
}

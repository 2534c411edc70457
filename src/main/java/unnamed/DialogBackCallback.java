/*
 * Holds the dialog, a kind and an enabled flag; the flag decides whether a back press comes here
 * or goes on to the dialog.
 */
package unnamed;

/**
 * A back callback of a BaseDialog. While enabled it takes the back key away from the dialog.
 * Kind 3 is the privacy dialog's: it swallows the key, so only the close and agree buttons end
 * that dialog. PrivacyPolicyDialog registers it disabled, and then back goes on to the dialog.
 */
public final class DialogBackCallback {
    public final BaseDialog dialog;
    public final int kind;
    /**
     * Not final, so the flag can be switched after registration.
     */
    public boolean enabled;

    public DialogBackCallback(BaseDialog dialog, int kind, boolean enabled) {
        this.dialog = dialog;
        this.kind = kind;
        this.enabled = enabled;
    }

    public final void handleOnBackPressed() {
        // Kind 3: nothing to do, the key is consumed and the dialog stays open.
    }
}

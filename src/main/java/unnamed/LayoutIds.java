/*
 * Copies the privacy-policy dialog's layout id from R into a static field when the class loads.
 */
package unnamed;

/**
 * Layout ids of the dialogs, as in R.
 */
public abstract class LayoutIds {
    public static int dialog_privacy_policy = R.layout.dialog_privacy_policy;
}

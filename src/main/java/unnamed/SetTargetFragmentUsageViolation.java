/*
 * An exception that records a setTargetFragment call made on a caller fragment, keeping the target
 * and the request code. The message text is built in the super call, before either field is set.
 */
package unnamed;

import androidx.preference.PreferenceFragmentCompat;

public final class SetTargetFragmentUsageViolation extends FragmentException {
    private final RestorableFragment targetFragment;
    private final int requestCode;
    
    public SetTargetFragmentUsageViolation(RestorableFragment caller, PreferenceFragmentCompat targetFragment) {
        // The request code is always 0, both in the message and in the stored field.
        super(caller, "Attempting to set target fragment " + targetFragment + " with request code " + 0 + " for fragment " + caller);
        this.targetFragment = targetFragment;
        this.requestCode = 0;
    }
}

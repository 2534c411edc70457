/*
 * isEnabled is not overridden here, unlike androidx, where a category always reports itself
 * disabled; the row adapter skips categories instead.
 */
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for androidx.preference.PreferenceCategory (androidx.preference:preference), which no
 * reachable registry serves: a titled group, shown as a header row.
 */
public class PreferenceCategory extends PreferenceGroup {

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A nested screen's children are listed inline in its parent's list here, and a click on its row
 * opens nothing, unlike androidx, where it navigates to that screen.
 */
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for androidx.preference.PreferenceScreen (androidx.preference:preference), which no
 * reachable registry serves: the root of the preference tree.
 */
public final class PreferenceScreen extends PreferenceGroup {

    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

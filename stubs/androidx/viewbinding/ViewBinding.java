package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding.ViewBinding (androidx.viewbinding:viewbinding), which no
 * reachable registry serves: a generated binding's root view.
 */
public interface ViewBinding {
    View getRoot();
}

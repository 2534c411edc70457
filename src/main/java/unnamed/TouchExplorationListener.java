/*
 * Reacts to touch exploration turning on or off by adjusting the wrapped target. A SearchBar is
 * focusable in touch mode only while exploration is on. A text field with no input type is hidden
 * from accessibility while exploration is on. Equality and hash code come from the target holder,
 * so a new listener around an equal holder matches one already registered.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.google.android.material.search.SearchBar;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final TargetHolder target;

    public TouchExplorationListener(TargetHolder targetHolder) {
        this.target = targetHolder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        TouchExplorationListener touchExplorationListener = (TouchExplorationListener) obj;
        TargetHolder targetHolder = this.target;
        TargetHolder targetHolder2 = touchExplorationListener.target;
        return targetHolder.equals(targetHolder2);
    }

    @Override
    public final int hashCode() {
        return this.target.hashCode();
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        TargetHolder targetHolder = this.target;
        // The default branch comes first in the source, but it runs only for types other than 1.
        switch (targetHolder.type) {

            default:
                SearchBar searchBar = (SearchBar) targetHolder.target;
                searchBar.setFocusableInTouchMode(enabled);
                break;
            case 1:
                TextFieldHolder textFieldHolder = (TextFieldHolder) targetHolder.target;
                TextView textView = textFieldHolder.textView;
                // Input type 0 is InputType.TYPE_NULL, so editable fields are left untouched.
                // Importance 1 is IMPORTANT_FOR_ACCESSIBILITY_YES and 2 is
                // IMPORTANT_FOR_ACCESSIBILITY_NO.
                if (textView != null && textView.getInputType() == 0) {
                    View view = textFieldHolder.view;
                    int importance = 1;
                    if (enabled) {
                        importance = 2;
                    }
                    view.setImportantForAccessibility(importance);
                    return;
                }
                return;
        }
    }
}

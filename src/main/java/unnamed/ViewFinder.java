package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Finds a binding's view among the direct children of its root, as ViewBindings does, with the
 * arguments in the order the binding classes pass them.
 */
public final class ViewFinder {
    public static <T extends View> T findChildViewById(int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}

package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.viewbinding.ViewBindings (androidx.viewbinding:viewbinding), which no
 * reachable registry serves: the lookup the generated bindings use.
 */
public final class ViewBindings {

    private ViewBindings() {
    }

    /**
     * The view with the id below one of rootView's children; rootView itself is not a match.
     */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}

/*
 * Stateless; its single static helper hands straight to View.getZ with no caching.
 */
package unnamed;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtils {

    /**
     * The view's elevation plus its translation in z.
     */
    public static float getViewZ(View view) {
        return view.getZ();
    }
}

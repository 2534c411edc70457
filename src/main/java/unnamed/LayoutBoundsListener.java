package unnamed;

import android.view.View;

/**
 * Receives a view's bounds, an inner top and a location array.
 */
public interface LayoutBoundsListener extends ViewCallback {
    void onLayoutBounds(View view, int left, int right, int top, int bottom, int innerTop, int[] loc);
}

/*
 * Single-method callback that receives a NestedScrollView through onScroll.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public interface ScrollListener {
    void onScroll(NestedScrollView nestedScrollView);
}

/*
 * Holds one OverScroller made from the given context; continueSettling returns
 * computeScrollOffset's answer, which is true while the scroller's animation is still running.
 */
package unnamed;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Drags a sheet and lets it settle: continueSettling() advances the settling and tells whether it
 * goes on.
 */
public class ViewDragHelper {
    public final OverScroller scroller;

    public ViewDragHelper(Context context) {
        scroller = new OverScroller(context);
    }

    public boolean continueSettling() {
        return scroller.computeScrollOffset();
    }
}

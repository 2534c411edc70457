package unnamed;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Drags a sheet and lets it settle: h() advances the settling and tells whether it goes on.
 */
public class ov0 {
    public final OverScroller scroller;

    public ov0(Context context) {
        scroller = new OverScroller(context);
    }

    public boolean h() {
        return scroller.computeScrollOffset();
    }
}

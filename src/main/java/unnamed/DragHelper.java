package unnamed;

import android.view.View;
import android.widget.OverScroller;

/**
 * Moves a released view to where it settles, one animation frame per call, with a framework
 * OverScroller.
 */
public class DragHelper {
    public final OverScroller scroller;
    public View capturedView;

    public DragHelper(OverScroller scroller) {
        this.scroller = scroller;
    }

    /**
     * Moves the view one step; true while it has not reached its resting place.
     */
    public boolean isSettling() {
        if (capturedView == null || !scroller.computeScrollOffset()) {
            return false;
        }
        capturedView.offsetLeftAndRight(scroller.getCurrX() - capturedView.getLeft());
        capturedView.offsetTopAndBottom(scroller.getCurrY() - capturedView.getTop());
        return !scroller.isFinished();
    }
}

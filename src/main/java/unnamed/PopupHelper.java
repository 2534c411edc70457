/*
 * Wraps a PopupWindow together with the view it drops down from.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The overflow menu's popup, shown below its anchor view (TaskRunnable case 0).
 */
public class PopupHelper {
    public final PopupWindow popup;
    /**
     * Not final, so the anchor can be swapped before the next show.
     */
    public View anchor;

    public PopupHelper(PopupWindow popup, View anchor) {
        this.popup = popup;
        this.anchor = anchor;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /**
     * With useOffsets the popup is moved by x and y from the anchor's corner.
     */
    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        if (useOffsets) {
            // Offsets are in pixels from the anchor's bottom-left corner; for example, 0, 10
            // places the popup 10 px lower than the plain drop-down.
            popup.showAsDropDown(anchor, x, y);
        } else {
            // Here x and y are ignored.
            popup.showAsDropDown(anchor);
        }
    }
}

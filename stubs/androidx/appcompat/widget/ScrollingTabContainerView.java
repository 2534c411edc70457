package androidx.appcompat.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Stand-in for androidx.appcompat.widget.ScrollingTabContainerView (androidx.appcompat:appcompat),
 * which no reachable registry serves: the action bar's tab strip, a framework HorizontalScrollView.
 */
public class ScrollingTabContainerView extends HorizontalScrollView {

    /**
     * The pending runnable that scrolls a tab into view.
     */
    public Runnable mTabSelector;

    public ScrollingTabContainerView(Context context) {
        super(context);
    }
}

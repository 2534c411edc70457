package androidx.appcompat.widget;

/**
 * Stand-in for androidx.appcompat.widget.ActionMenuPresenter (androidx.appcompat:appcompat), which
 * no reachable registry serves: only the state the overflow-opening runnable reads and writes.
 */
public class ActionMenuPresenter {

    /**
     * The menu being presented.
     */
    public Object mMenu;

    /**
     * The view the overflow popup is anchored to.
     */
    public Object mMenuView;

    /**
     * The popup currently showing the overflow items.
     */
    public Object mOverflowPopup;

    /**
     * The pending runnable that opens the overflow.
     */
    public Object mPostedOpenRunnable;
}

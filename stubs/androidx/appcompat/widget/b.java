package androidx.appcompat.widget;

/**
 * Stand-in for androidx.appcompat.widget.ActionMenuPresenter (androidx.appcompat:appcompat, R8 name
 * b), which no reachable registry serves: only the state the overflow-opening runnable reads and
 * writes.
 */
public class b {

    /**
     * mMenu: the menu being presented.
     */
    public Object e;

    /**
     * mMenuView: the view the overflow popup is anchored to.
     */
    public Object j;

    /**
     * mOverflowPopup: the popup currently showing the overflow items.
     */
    public Object v;

    /**
     * mPostedOpenRunnable: the pending runnable that opens the overflow.
     */
    public Object x;
}

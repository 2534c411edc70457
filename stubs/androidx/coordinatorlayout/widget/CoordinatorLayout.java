package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout
 * (androidx.coordinatorlayout:coordinatorlayout), which no reachable registry serves: a framework
 * FrameLayout, with the Behavior type that sheets and swipe-dismiss build on.
 */
public class CoordinatorLayout extends FrameLayout {

    /**
     * Children get no behaviors or anchoring; layout is a plain FrameLayout's.
     */
    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Interaction behavior for a child view of a CoordinatorLayout.
     */
    public abstract static class Behavior<V extends View> {
    }
}

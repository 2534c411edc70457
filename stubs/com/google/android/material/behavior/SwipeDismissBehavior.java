/*
 * There is no touch handling here, unlike Material's behavior, which drags the view and dismisses
 * it itself.
 */
package com.google.android.material.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Stand-in for com.google.android.material.behavior.SwipeDismissBehavior
 * (com.google.android.material:material), which no reachable registry serves: only the drag
 * helper its settle runnable asks and the dismiss listener it tells.
 */
public class SwipeDismissBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public unnamed.ViewDragHelper viewDragHelper;

    /**
     * Told of a view that settled after a swipe that dismisses it.
     */
    public OnDismissListener listener;

    /**
     * OnDismissListener, with the one member the settle runnable calls.
     */
    public interface OnDismissListener {
        void onDismiss(View view);
    }
}

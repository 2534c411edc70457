/*
 * Changing state only sets the sheet's visibility; the library also tells its sheet callbacks.
 */
package com.google.android.material.sidesheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;

/**
 * Stand-in for com.google.android.material.sidesheet.SideSheetBehavior
 * (com.google.android.material:material), which no reachable registry serves: the sheet state,
 * drag helper and sheet view its settle runnable reads.
 */
public class SideSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * 1 dragging, 2 settling, 3 expanded, 5 hidden.
     */
    public int state = 5;

    public unnamed.ViewDragHelper viewDragHelper;

    /**
     * The sheet.
     */
    public WeakReference<V> viewRef;

    /**
     * A hidden sheet is made invisible, any other state shows it.
     */
    public void setStateInternal(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        V sheet = viewRef == null ? null : viewRef.get();
        if (sheet != null) {
            sheet.setVisibility(state == 5 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}

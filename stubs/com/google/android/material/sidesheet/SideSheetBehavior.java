package com.google.android.material.sidesheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;

/**
 * Stand-in for com.google.android.material.sidesheet.SideSheetBehavior
 * (com.google.android.material:material), which no reachable registry serves: the sheet state,
 * drag helper and sheet view its settle runnable reads, under their R8 names.
 */
public class SideSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * state: 1 dragging, 2 settling, 3 expanded, 5 hidden.
     */
    public int j = 5;

    /**
     * viewDragHelper.
     */
    public unnamed.ov0 k;

    /**
     * viewRef: the sheet.
     */
    public WeakReference<V> r;

    /**
     * setStateInternal: a hidden sheet is made invisible, any other state shows it.
     */
    public void x(int state) {
        if (j == state) {
            return;
        }
        j = state;
        V sheet = r == null ? null : r.get();
        if (sheet != null) {
            sheet.setVisibility(state == 5 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}

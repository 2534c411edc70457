package com.google.android.material.bottomsheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;

/**
 * Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior
 * (com.google.android.material:material), which no reachable registry serves: only the sheet
 * view its settle runnable is posted to.
 */
public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * The sheet.
     */
    public WeakReference<V> viewRef;
}

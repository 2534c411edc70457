/*
 * Not a RecyclerView.LayoutManager here, unlike Material's, so this class lays out nothing.
 */
package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for com.google.android.material.carousel.CarouselLayoutManager
 * (com.google.android.material:material), which no reachable registry serves: only the keyline
 * refresh its size-change runnable calls.
 */
public class CarouselLayoutManager {
    RecyclerView recyclerView;

    /**
     * The keylines are worked out again in a new layout pass.
     */
    public void refreshKeylineState() {
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }
}

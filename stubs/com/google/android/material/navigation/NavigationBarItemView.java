package com.google.android.material.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for com.google.android.material.navigation.NavigationBarItemView
 * (com.google.android.material:material), which no reachable registry serves: a framework
 * FrameLayout holding the item's active indicator.
 */
public class NavigationBarItemView extends FrameLayout {

    /**
     * CHECKED_STATE_SET.
     */
    public static final int[] I = {android.R.attr.state_checked};

    private final View activeIndicator;

    public NavigationBarItemView(Context context) {
        super(context);
        activeIndicator = new View(context);
        addView(activeIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * updateActiveIndicatorLayoutParams: the active indicator takes the width the item has.
     */
    public void i(int availableWidth) {
        ViewGroup.LayoutParams params = activeIndicator.getLayoutParams();
        params.width = Math.max(0, availableWidth);
        activeIndicator.setLayoutParams(params);
    }
}

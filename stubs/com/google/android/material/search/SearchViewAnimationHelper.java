/*
 * Hides at once; the library reaches HIDDEN only after animating.
 */
package com.google.android.material.search;

import android.view.View;

/**
 * Stand-in for com.google.android.material.search.SearchViewAnimationHelper
 * (com.google.android.material:material), which no reachable registry serves: hides the search
 * view, without the animation.
 */
public final class SearchViewAnimationHelper {
    private final SearchView searchView;

    SearchViewAnimationHelper(SearchView searchView) {
        this.searchView = searchView;
    }

    public void hide() {
        searchView.currentTransitionState = SearchView.TransitionState.HIDING;
        searchView.clearFocusAndHideKeyboard();
        searchView.setVisibility(View.GONE);
        searchView.currentTransitionState = SearchView.TransitionState.HIDDEN;
    }
}

package com.google.android.material.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Stand-in for com.google.android.material.search.SearchView (com.google.android.material:material),
 * which no reachable registry serves: a framework FrameLayout holding the search EditText, shown
 * and hidden as a whole, with the members its listeners reach.
 */
public class SearchView extends FrameLayout {

    public enum TransitionState {
        HIDING, HIDDEN, SHOWING, SHOWN
    }

    public TransitionState currentTransitionState = TransitionState.SHOWN;

    public final EditText editText;

    public final SearchViewAnimationHelper searchViewAnimationHelper = new SearchViewAnimationHelper(this);

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        addView(editText);
    }

    /**
     * Whether the activity's window leaves its layout alone when the keyboard opens.
     */
    public final boolean isAdjustNothingSoftInputMode() {
        return getContext() instanceof Activity
                && (((Activity) getContext()).getWindow().getAttributes().softInputMode
                        & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                        == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    }

    public final void clearFocusAndHideKeyboard() {
        editText.clearFocus();
        getContext().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public final void requestFocusAndShowKeyboard() {
        if (editText.requestFocus()) {
            getContext().getSystemService(InputMethodManager.class).showSoftInput(editText, 0);
        }
    }

    public final void show() {
        if (currentTransitionState == TransitionState.SHOWN || currentTransitionState == TransitionState.SHOWING) {
            return;
        }
        // Jumps straight to SHOWN here, with no animation and no transition listeners told, unlike
        // Material's SearchView, which animates and notifies its listeners of each state.
        currentTransitionState = TransitionState.SHOWING;
        setVisibility(VISIBLE);
        currentTransitionState = TransitionState.SHOWN;
        requestFocusAndShowKeyboard();
    }
}

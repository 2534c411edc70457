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
 * and hidden as a whole, with the members its listeners reach under their R8 names.
 */
public class SearchView extends FrameLayout {

    public enum TransitionState {
        HIDING, HIDDEN, SHOWING, SHOWN
    }

    /**
     * DEF_STYLE_RES: the default style; this stand-in has none.
     */
    public static final int F = 0;

    /**
     * currentTransitionState.
     */
    public TransitionState D = TransitionState.SHOWN;

    /**
     * editText.
     */
    public final EditText l;

    /**
     * searchViewAnimationHelper.
     */
    public final SearchViewAnimationHelper q = new SearchViewAnimationHelper(this);

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        l = new EditText(context);
        addView(l);
    }

    /**
     * isAdjustNothingSoftInputMode: whether the activity's window leaves its layout alone when
     * the keyboard opens.
     */
    public final boolean g() {
        return getContext() instanceof Activity
                && (((Activity) getContext()).getWindow().getAttributes().softInputMode
                        & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                        == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    }

    /**
     * clearFocusAndHideKeyboard.
     */
    public final void f() {
        l.clearFocus();
        getContext().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(l.getWindowToken(), 0);
    }

    /**
     * requestFocusAndShowKeyboard.
     */
    public final void i() {
        if (l.requestFocus()) {
            getContext().getSystemService(InputMethodManager.class).showSoftInput(l, 0);
        }
    }

    /**
     * show.
     */
    public final void k() {
        if (D == TransitionState.SHOWN || D == TransitionState.SHOWING) {
            return;
        }
        D = TransitionState.SHOWING;
        setVisibility(VISIBLE);
        D = TransitionState.SHOWN;
        i();
    }
}

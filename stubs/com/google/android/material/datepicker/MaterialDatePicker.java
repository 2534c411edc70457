package com.google.android.material.datepicker;

import android.app.DialogFragment;
import android.view.View;

import java.util.LinkedHashSet;

/**
 * Stand-in for com.google.android.material.datepicker.MaterialDatePicker
 * (com.google.android.material:material), which no reachable registry serves: a framework
 * DialogFragment with the button listeners and selection its button clicks reach.
 */
public class MaterialDatePicker extends DialogFragment {

    /**
     * onPositiveButtonClickListeners.
     */
    public final LinkedHashSet<Object> n0 = new LinkedHashSet<>();

    /**
     * onNegativeButtonClickListeners.
     */
    public final LinkedHashSet<View.OnClickListener> o0 = new LinkedHashSet<>();

    private final SingleDateSelector selector = new SingleDateSelector();

    /**
     * getSelection.
     */
    public final Object e0() {
        return selector.c;
    }

    /**
     * dismissInternal.
     */
    public final void Z(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}

/*
 * Each mode switch makes a new keyboard presenter and none for the clock; the library keeps, shows
 * and hides one for either mode.
 */
package com.google.android.material.timepicker;

import android.app.DialogFragment;
import android.view.View;

import java.util.LinkedHashSet;

/**
 * Stand-in for com.google.android.material.timepicker.MaterialTimePicker
 * (com.google.android.material:material), which no reachable registry serves: a framework
 * DialogFragment with the listeners, input mode and presenter its clicks and runnables reach.
 */
public class MaterialTimePicker extends DialogFragment {

    public final LinkedHashSet<View.OnClickListener> positiveButtonListeners = new LinkedHashSet<>();

    public final LinkedHashSet<View.OnClickListener> negativeButtonListeners = new LinkedHashSet<>();

    /**
     * The clock face, or the text input presenter in keyboard mode.
     */
    public unnamed.TimePickerPresenter activePresenter;

    /**
     * Toggles between clock and keyboard input.
     */
    public View modeButton;

    /**
     * 0 clock, 1 keyboard.
     */
    public int inputMode;

    /**
     * Shows the presenter of the current input mode, the mode button marked
     * while the keyboard is in use.
     */
    public final void updateInputMode(View modeButton) {
        if (modeButton == null) {
            return;
        }
        activePresenter = inputMode == 1 ? new TimePickerTextInputPresenter() : null;
        modeButton.setSelected(inputMode == 1);
    }

    public final void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}

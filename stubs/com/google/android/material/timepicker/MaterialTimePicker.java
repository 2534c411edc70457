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

    /**
     * positiveButtonListeners.
     */
    public final LinkedHashSet<View.OnClickListener> n0 = new LinkedHashSet<>();

    /**
     * negativeButtonListeners.
     */
    public final LinkedHashSet<View.OnClickListener> o0 = new LinkedHashSet<>();

    /**
     * activePresenter: the clock face, or the text input presenter l in keyboard mode.
     */
    public unnamed.nr0 v0;

    /**
     * modeButton: toggles between clock and keyboard input.
     */
    public View E0;

    /**
     * inputMode: 0 clock, 1 keyboard.
     */
    public int G0;

    /**
     * updateInputMode: shows the presenter of the current input mode, the mode button marked
     * while the keyboard is in use.
     */
    public final void e0(View modeButton) {
        if (modeButton == null) {
            return;
        }
        v0 = G0 == 1 ? new l() : null;
        modeButton.setSelected(G0 == 1);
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

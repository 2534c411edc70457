/*
 * Checks nothing without both chips; the library builds them on construction.
 */
package com.google.android.material.timepicker;

import android.widget.Checkable;

/**
 * Stand-in for com.google.android.material.timepicker.TimePickerTextInputPresenter
 * (com.google.android.material:material), which no reachable registry serves: the
 * keyboard input of the time picker, with its hour and minute chips.
 */
public class TimePickerTextInputPresenter implements unnamed.TimePickerPresenter {
    Checkable hourChip;
    Checkable minuteChip;
    boolean editingMinute;

    /**
     * Checks the chip of the field being edited.
     */
    public void resetChecked() {
        if (hourChip != null && minuteChip != null) {
            hourChip.setChecked(!editingMinute);
            minuteChip.setChecked(editingMinute);
        }
    }
}

package com.google.android.material.timepicker;

import android.widget.Checkable;

/**
 * Stand-in for com.google.android.material.timepicker.TimePickerTextInputPresenter
 * (com.google.android.material:material, R8 name l), which no reachable registry serves: the
 * keyboard input of the time picker, with its hour and minute chips.
 */
public class l implements unnamed.nr0 {
    Checkable hourChip;
    Checkable minuteChip;
    boolean editingMinute;

    /**
     * resetChecked: checks the chip of the field being edited.
     */
    public void d() {
        if (hourChip != null && minuteChip != null) {
            hourChip.setChecked(!editingMinute);
            minuteChip.setChecked(editingMinute);
        }
    }
}

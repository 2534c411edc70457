package com.google.android.material.datepicker;

/**
 * Stand-in for com.google.android.material.datepicker.DateValidatorPointForward
 * (com.google.android.material:material), which no reachable registry serves: allows the dates
 * from a point in time on.
 */
public final class DateValidatorPointForward {
    private final long point;

    public DateValidatorPointForward(long point) {
        this.point = point;
    }
}

package com.google.android.material.datepicker;

/**
 * Stand-in for com.google.android.material.datepicker.DateValidatorPointBackward
 * (com.google.android.material:material), which no reachable registry serves: allows the dates up
 * to a point in time.
 */
public final class DateValidatorPointBackward {
    private final long point;

    public DateValidatorPointBackward(long point) {
        this.point = point;
    }
}

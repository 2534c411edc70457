package com.google.android.material.datepicker;

/**
 * Stand-in for com.google.android.material.datepicker.SingleDateSelector
 * (com.google.android.material:material), which no reachable registry serves: the chosen date.
 */
public class SingleDateSelector {

    /**
     * selectedItem.
     */
    public Long c;
}

package com.google.android.material.datepicker;

/**
 * Stand-in for com.google.android.material.datepicker.RangeDateSelector
 * (com.google.android.material:material), which no reachable registry serves: the chosen start
 * and end dates, with the short field names R8 gave them.
 */
public class RangeDateSelector {

    /**
     * selectedStartItem.
     */
    public Long d;

    /**
     * selectedEndItem.
     */
    public Long e;

    /**
     * proposedTextStart.
     */
    public Long f;

    /**
     * proposedTextEnd.
     */
    public Long g;
}

package com.google.android.material.datepicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for com.google.android.material.datepicker.MaterialCalendar
 * (com.google.android.material:material), which no reachable registry serves: only the month
 * list its scroll runnable moves.
 */
public class MaterialCalendar extends Fragment {

    /**
     * recyclerView: the list of months.
     */
    public RecyclerView g0;
}

package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Stand-in for com.google.android.material.textfield.MaterialAutoCompleteTextView
 * (com.google.android.material:material), which no reachable registry serves: a framework
 * AutoCompleteTextView with the two colors its dropdown adapter reads.
 */
public class MaterialAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * simpleItemSelectedColor.
     */
    public int m;

    /**
     * simpleItemSelectedRippleColor.
     */
    public ColorStateList n;

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

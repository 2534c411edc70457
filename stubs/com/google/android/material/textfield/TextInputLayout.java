/*
 * A second EditText is added but not kept; the library throws.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for com.google.android.material.textfield.TextInputLayout
 * (com.google.android.material:material), which no reachable registry serves: a framework
 * vertical LinearLayout that keeps the EditText added to it.
 */
public class TextInputLayout extends LinearLayout {

    public EditText editText;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText && editText == null) {
            editText = (EditText) child;
        }
    }
}

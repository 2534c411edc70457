package com.google.android.material.internal;

import android.util.SparseBooleanArray;

/**
 * Stand-in for com.google.android.material.internal.ParcelableSparseBooleanArray
 * (com.google.android.material:material), which no reachable registry serves: a framework
 * SparseBooleanArray.
 */
public class ParcelableSparseBooleanArray extends SparseBooleanArray {

    public ParcelableSparseBooleanArray(int initialCapacity) {
        super(initialCapacity);
    }
}

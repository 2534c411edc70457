package com.google.android.material.internal;

import android.util.SparseIntArray;

/**
 * Stand-in for com.google.android.material.internal.ParcelableSparseIntArray
 * (com.google.android.material:material), which no reachable registry serves: a framework
 * SparseIntArray.
 */
public class ParcelableSparseIntArray extends SparseIntArray {

    public ParcelableSparseIntArray(int initialCapacity) {
        super(initialCapacity);
    }
}

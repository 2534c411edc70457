/*
 * Keeps static start times per tag and counters per key; endTrace logs the microseconds elapsed
 * since the matching startTrace.
 */
package com.calledor.satellite.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PerfMonitor {
    private static final Map<String, Long> timeRecords = new HashMap<>();
    private static final Map<String, Integer> countRecords = new HashMap<>();

    public static void startTrace(String tag) {
        timeRecords.put(tag, System.nanoTime());
    }

    public static void endTrace(String tag) {
        // The start entry is not removed after logging, so a second endTrace measures from the
        // same start.
        Long start = timeRecords.get(tag);
        if(start != null) {
            long cost = (System.nanoTime() - start)/1000;
            Log.d("Perf", String.format("%s: %dμs", tag, cost));
        }
    }

    public static void countEvent(String key) {
        // The first call for a key stores 1.
        countRecords.put(key, countRecords.getOrDefault(key, 0)+1);
    }
}

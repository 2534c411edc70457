/*
 * Smooths three-axis readings with exponential smoothing, keeping the last output as state. An
 * all-zero state means no reading yet, so the first reading passes through unchanged, and reset()
 * restarts the filter that way. Both overloads share this state.
 */
package com.calledor.satellite.utils;

import android.hardware.SensorEvent;

public class LowPassFilter {
    private final float alpha;  // 滤波系数
    private float[] lastFilteredValues; // 上一次滤波后的值

    public LowPassFilter(float alpha) {
        this.alpha = alpha;
        this.lastFilteredValues = new float[3]; // 初始化为零值
    }

    /**
     * 应用低通滤波器
     * @param newValues 新的传感器读数
     * @return 滤波后的值
     */
    public float[] filter(SensorEvent newValues) {
        // 如果是第一次调用，直接返回新值
        if (lastFilteredValues[0] == 0 && lastFilteredValues[1] == 0 && lastFilteredValues[2] == 0) {
            lastFilteredValues = newValues.values.clone();
            // Returns the event's own array while storing a copy, so changes made by the caller do
            // not touch the filter state.
            return newValues.values;
        }

        // 应用低通滤波公式: y(t) = α * x(t) + (1-α) * y(t-1)
        float[] filteredValues = new float[3];
        for (int i = 0; i < 3; i++) {
            // With alpha 0.2, a last value of 10 and a new value of 20, the result is 10 + 0.2 ×
            // 10 = 12. Alpha 1 disables smoothing, and alpha 0 freezes the output.
            filteredValues[i] = lastFilteredValues[i] + alpha * (newValues.values[i] - lastFilteredValues[i]);
        }

        // 更新上一次值
        lastFilteredValues = filteredValues.clone();
        return filteredValues;
    }

    /**
     * 应用低通滤波器（直接处理float数组）
     * @param newValues 新的传感器读数
     * @return 滤波后的值
     */
    public float[] filter(float[] newValues) {
        // 如果是第一次调用，直接返回新值
        if (lastFilteredValues[0] == 0 && lastFilteredValues[1] == 0 && lastFilteredValues[2] == 0) {
            lastFilteredValues = newValues.clone();
            return newValues;
        }

        // 应用低通滤波公式
        float[] filteredValues = new float[3];
        // Only indices 0 to 2 are used; a shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            filteredValues[i] = lastFilteredValues[i] + alpha * (newValues[i] - lastFilteredValues[i]);
        }

        // 更新上一次值
        lastFilteredValues = filteredValues.clone();
        return filteredValues;
    }

    /**
     * 重置滤波器状态
     */
    public void reset() {
        lastFilteredValues = new float[3];
    }
}

/*
 * Smooths a stream of three angles in degrees in two independent ways. One is an exponential
 * moving average that follows the shorter way round the circle; the other is a mean over the
 * latest readings kept in a queue. The two share only the settings from configureFilter. The
 * average's history lives in lastAngles and the window's in angleWindow, so mixing calls does not
 * mix their histories. Both fold results toward [0, 360) with a single ±360 step.
 */
package com.calledor.satellite.utils;

import java.util.LinkedList;
import java.util.Queue;

public class AttitudeSmoother {
    private final Queue<double[]> angleWindow = new LinkedList<>();
    private double alpha = 0.2;       // 响应系数
    private int windowSize = 5;       // 滑动窗口大小
    /**
     * Starts as three zeros, so the first smoothAngles call moves from 0° toward its input.
     */
    private double[] lastAngles = new double[3];

    /**
     * 动态配置平滑器
     * @param index 0-响应速度 1-窗口大小
     * @param value 配置值
     */
    public void configureFilter(int index, double value) {
        // Index 0 sets alpha = 1 − value clamped to [0.01, 0.99], so a larger value smooths more;
        // e.g. 0.7 gives 0.3. Any other index sets windowSize = 3 + 12·value truncated, mapping
        // 0..1 to 3..15 (0.5 gives 9); that value is not clamped.
        if(index == 0) {
            // 控制响应速度（0.01-0.99）
            alpha = Math.max(0.01, Math.min(0.99, 1 - value));
            return;
        }
        // 控制窗口大小（3-15）
        windowSize = (int)(3 + value * 12);
    }
    // 指数移动平均（EMA）+ 角度连续处理
    public double[] smoothAngles(double[] rawAngles) {
        if (lastAngles == null) {
            lastAngles = rawAngles.clone();
            return rawAngles;
        }

        double[] smoothed = new double[3];
        for (int i = 0; i < 3; i++) {
            // 角度连续性处理
            double diff = rawAngles[i] - lastAngles[i];
            if (diff > 180) diff -= 360;
            else if (diff < -180) diff += 360;
            smoothed[i] = lastAngles[i] + alpha * diff;
            // 角度归一化到 [0, 360)
            if (smoothed[i] < 0) {
                smoothed[i] += 360;
            } else if (smoothed[i] >= 360) {
                smoothed[i] -= 360;
            }
        }
        lastAngles = smoothed.clone();
        return smoothed;
    }

    // 滑动窗口平均
    public double[] slidingWindowSmooth(double[] rawAngles) {
        // Drops oldest readings until there is room, so a smaller windowSize set later trims the
        // queue on the next call. The clone keeps later edits to the caller's array out of the
        // window.
        while (angleWindow.size() >= windowSize) {
            angleWindow.poll();
        }
        angleWindow.add(rawAngles.clone());

        double[] sum = new double[3];
        for (double[] angles : angleWindow) {
            for (int i = 0; i < 3; i++) {
                // The stored reading stays as it came; only its share of the sum is unwrapped
                double angle = angles[i];
                // Each reading is unwrapped against the oldest one (the queue head), not its
                // neighbour. E.g. head 350°, reading 10°: the diff is −340, so 370° is summed, and
                // 350 and 370 average to 360, folded to 0.
                if (!angleWindow.isEmpty() && angleWindow.size() > 1) {
                    // 处理角度连续性
                    double prevAngle = angleWindow.peek()[i];
                    double currentAngle = angles[i];
                    double diff = currentAngle - prevAngle;
                    if (diff > 180) {
                        angle -= 360;
                    } else if (diff < -180) {
                        angle += 360;
                    }
                }
                sum[i] += angle;
            }
        }

        double[] smoothed = new double[3];
        // The divisor is the queue's current size, which stays below the field while the window
        // fills.
        int windowSize = angleWindow.size();
        for (int i = 0; i < 3; i++) {
            smoothed[i] = sum[i] / windowSize;
            // 角度归一化到 [0, 360)
            if (smoothed[i] < 0) {
                smoothed[i] += 360;
            } else if (smoothed[i] >= 360) {
                smoothed[i] -= 360;
            }
        }
        return smoothed;
    }
}

/*
控制参数	作用	调整效果

平滑系数 alpha	值越小，平滑强度越高（响应变慢但更稳定）	↓ 数值 → 更平稳 | ↑ 数值 → 更灵敏

窗口大小 windowSize	值越大，历史数据权重越高（平滑但滞后更严重）	↓ 数值 → 低延迟 | ↑ 数值 → 高平滑


*/

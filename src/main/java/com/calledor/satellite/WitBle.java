/*
 * Decodes 20-byte sensor frames from a byte buffer into scaled, rounded readings kept in a static
 * concurrent map, and derives tilt-compensated orientation from accelerometer values and smoothed
 * magnetometer values. parseFrames skips to the first frame header, then walks the buffer. It
 * decodes little-endian 16-bit fields with bytesToShort and stores each reading under a fixed key
 * with putValue; getValue reads them back, giving 0 for a missing key. filterOrientation keeps its
 * smoothing history in MainActivity.magnetometerState, so successive calls share that state.
 */
package com.calledor.satellite;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.SensorState;
import unnamed.AnchorTypes;

public class WitBle extends MainActivity {
    /**
     * Untyped map from key to Double shared by all callers; this class only overwrites entries and
     * never removes them.
     */
    public static final ConcurrentHashMap values = new ConcurrentHashMap();

    // 平滑磁力计数据并计算姿态角与方位角
    public static double[] filterOrientation(double ax, double ay, double az, double mx, double my, double mz, double magneticDeclination) {
        // 1. 平滑磁力计数据
        float[] filteredM = {(float) mx, (float) my, (float) mz};
        // state.data must hold a float[3]; all zeros means no history yet, so the first sample is
        // stored as it is and used unsmoothed.
        SensorState state = MainActivity.magnetometerState;
        float[] previous = (float[]) state.data;
        if (previous[0] == 0.0F && previous[1] == 0.0F && previous[2] == 0.0F) {
            state.data = filteredM.clone();
        } else {
            float[] smoothed = new float[3];
            for (int i = 0; i < 3; i++) {
                float last = ((float[]) state.data)[i];
                // Each axis blends the new sample with the stored one using factor 0.15, and the
                // result becomes the history for the next call.
                smoothed[i] = AnchorTypes.interpolate(filteredM[i], last, 0.15F, last);
            }
            state.data = smoothed.clone();
            filteredM = smoothed;
        }
        mx = filteredM[0];
        my = filteredM[1];
        mz = filteredM[2];
        // 2. 计算原始方向角
        double pitch = Math.atan2(ay, az);
        double roll = Math.atan2(-ax, Math.sqrt(az * az + ay * ay));
        double cosP = Math.cos(pitch);
        double sinP = Math.sin(pitch);
        double cosR = Math.cos(roll);
        double sinR = Math.sin(roll);
        // 将磁场转换到水平面
        double magXh = mz * sinR + mx * cosR;
        double magYh = my * cosP + mx * sinP * sinR - mz * sinP * cosR;
        // 方位角，相对于正北方向
        double azimuth = Math.atan2(-magXh, magYh);
        // atan2 yields -180 to 180 degrees; the double modulo maps that into [0, 360) because
        // Java's % keeps the sign, e.g. -90 % 360 = -90, plus 360 gives 270, and % 360 leaves 270.
        azimuth = (Math.toDegrees(azimuth) % 360 + 360) % 360;
        // The offset is added after normalising, and the sum is brought back into [0, 360).
        azimuth += magneticDeclination;
        // e.g. an azimuth of 2 with a declination of -5 gives -3, which becomes 357.
        azimuth = (azimuth % 360 + 360) % 360;
        Log.e("SensorFilter", String.format("平滑后的方向 - 方位角: %.2f°, 俯仰角: %.2f°, 横滚角: %.2f°",
                azimuth, Math.toDegrees(roll), Math.toDegrees(pitch)));
        // Returns pitch, roll and azimuth in that order, all in degrees.
        return new double[]{Math.toDegrees(pitch), Math.toDegrees(roll), azimuth};
    }

    public static void parseFrames(byte[] datas) {
        int i = 0;

        // 从第一个帧头开始解析
        while (i <= datas.length - 2) {
            // Every header constant is below 0x80, so comparing the signed byte directly works; if
            // no header is found, i ends at length - 1 and the frame loop never runs.
            if (datas[i] == 0x55 && (datas[i + 1] == 0x61 || datas[i + 1] == 0x71)) {
                break;
            }
            i += 1;
        }
        double HX;
        double HY;
        double HZ;
        // A frame is decoded only while at least 20 bytes remain from i; a shorter tail is
        // ignored.
        while (i <= datas.length - 20) {

            // Fields are signed 16-bit values scaled against 32768, e.g. raw 16384 gives 8 g, 1000
            // °/s or 90°.
            if (datas[i] == 0x55 && datas[i + 1] == 0x61) {
                // 三轴加速度单位g
                double AccX = (double) bytesToShort(datas[i + 2], datas[i + 3])
                        / 32768 * 16;
                double AccY = (double) bytesToShort(datas[i + 4], datas[i + 5])
                        / 32768 * 16;
                double AccZ = (double) bytesToShort(datas[i + 6], datas[i + 7])
                        / 32768 * 16;
                // 三轴角速度单位°/s
                double AsX = (double) bytesToShort(datas[i + 8], datas[i + 9])
                        / 32768 * 2000;
                double AsY = (double) bytesToShort(datas[i + 10], datas[i + 11])
                        / 32768 * 2000;
                double AsZ = (double) bytesToShort(datas[i + 12], datas[i + 13])
                        / 32768 * 2000;
                // 三轴角度单位°
                double AngleX = (double) bytesToShort(datas[i + 14], datas[i + 15])
                        / 32768 * 180;
                double AngleY = (double) bytesToShort(datas[i + 16], datas[i + 17])
                        / 32768 * 180;
                double AngleZ = (double) bytesToShort(datas[i + 18], datas[i + 19])
                        / 32768 * 180;
                // Accelerations and rates keep three decimals, angles two.
                putValue("AccX", Math.round(AccX * 1000.0) / 1000.0);
                putValue("AccY", Math.round(AccY * 1000.0) / 1000.0);
                putValue("AccZ", Math.round(AccZ * 1000.0) / 1000.0);
                putValue("AsX", Math.round(AsX * 1000.0) / 1000.0);
                putValue("AsY", Math.round(AsY * 1000.0) / 1000.0);
                putValue("AsZ", Math.round(AsZ * 1000.0) / 1000.0);
                putValue("AngX", Math.round(AngleX * 100.0) / 100.0);
                putValue("AngY", Math.round(AngleY * 100.0) / 100.0);
                putValue("AngZ", Math.round(AngleZ * 100.0) / 100.0);
            } else if (datas[i] == 0x55 && datas[i + 1] == 0x71) {
                // Byte i+2 picks the payload and byte i+3 is skipped, so data starts at i+4; a
                // frame with any other subtype still consumes the full 20 bytes.
                if (datas[i + 2] == 0x3A) {
                    // e.g. raw 240 gives 2.0.
                    HX = ((double) bytesToShort(datas[i + 4], datas[i + 5])) / 120;
                    HY = ((double) bytesToShort(datas[i + 6], datas[i + 7])) / 120;
                    HZ = ((double) bytesToShort(datas[i + 8], datas[i + 9])) / 120;
                    putValue("HX", Math.round(HX * 1000.0) / 1000.0);
                    putValue("HY", Math.round(HY * 1000.0) / 1000.0);
                    putValue("HZ", Math.round(HZ * 1000.0) / 1000.0);
                }
                if (datas[i + 2] == 0x64) {
                    // 电量
                    double electricity = ((double) bytesToShort(datas[i + 4], datas[i + 5])) / 100;
                    double elec;
                    // The thresholds are strict, so 3.96 exactly maps to 90; raw 380 gives 3.8 and
                    // maps to 50.
                    if (electricity > 3.96) {
                        elec = 100;
                    } else if (electricity > 3.93) {
                        elec = 90;
                    } else if (electricity > 3.87) {
                        elec = 75;
                    } else if (electricity > 3.82) {
                        elec = 60;
                    } else if (electricity > 3.79) {
                        elec = 50;
                    } else if (electricity > 3.77) {
                        elec = 40;
                    } else if (electricity > 3.73) {
                        elec = 30;
                    } else if (electricity > 3.7) {
                        elec = 20;
                    } else if (electricity > 3.68) {
                        elec = 15;
                    } else if (electricity > 3.5) {
                        elec = 10;
                    } else if (electricity > 3.4) {
                        elec = 5;
                    } else {
                        elec = 0;
                    }
                    putValue("Electricity", elec);
                }
            } else {
                // A byte that starts no frame advances i by one to resync, while a matched frame
                // advances it by 20.
                i += 1;
                continue;
            }
            i = i + 20;
        }
    }

    /**
     * Little-endian: low is the low byte and high the high byte, e.g. (0x00, 0x40) gives 0x4000 =
     * 16384.
     */
    public static short bytesToShort(byte low, byte high) {
        // The masks stop sign extension: low (byte)0x80 unmasked would be -128 and set every high
        // bit; (0xFF, 0xFF) gives 0xFFFF, which the cast turns into -1.
        return (short) (((high << 8) & 0xff00) | (low & 0xff));
    }

    public static void putValue(String key, double value) {
        // ConcurrentHashMap rejects null keys, so key must be non-null.
        values.put(key, value);
    }

    public static Double getValue(String key) {
        // A missing key reads as 0.0, the same as a stored zero.
        if (values.get(key) == null) {
            return 0d;
        }
        return (Double) values.get(key);
    }
}

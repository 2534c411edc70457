/*
 * Decides whether an activity is shown in a reduced window. It first checks the platform's
 * multi-window and picture-in-picture flags, then compares the window's explicit layout size with
 * the real display size against a ratio threshold. The threshold defaults to 0.7 and can be
 * changed only to values strictly between 0 and 1. Exceptions inside either check are printed and
 * count as not windowed. A separate method reports whether the device declares picture-in-picture
 * support.
 */
package com.calledor.satellite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class WindowModeUtils {
    /**
     * Static and shared by every caller; setWindowThresholdRatio changes it for all later checks.
     */
    private static float WINDOW_THRESHOLD_RATIO = 0.7f;

    public static boolean isInAnyWindowedMode(Activity activity) {
        if (isInNativeWindowedMode(activity) || isCustomWindowedModeBySize(activity)) {
            //原生小窗（分屏/PIP）或按尺寸判定的小窗
            Log.e("isInNativeWindowedMode", "原生小窗（分屏/PIP）:" + isInNativeWindowedMode(activity));
            return true;
        }
        return false;
    }

    private static boolean isInNativeWindowedMode(Activity activity) {
        try {
            // The multi-window query exists from API 24 and the picture-in-picture query from API
            // 26; older devices fall through to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (activity.isInMultiWindowMode()) {
                    return true;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (activity.isInPictureInPictureMode()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean isCustomWindowedModeBySize(Activity activity) {
        try {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics screenMetrics = new DisplayMetrics();
            display.getRealMetrics(screenMetrics);
            int screenWidth = screenMetrics.widthPixels;
            int screenHeight = screenMetrics.heightPixels;

            //当前窗口尺寸（单位：像素）
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            int windowWidth = layoutParams.width;
            int windowHeight = layoutParams.height;

            // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes are
            // compared. Example: a 700x1800 window on a 1080x2400 display gives 700/1080 ≈ 0.65 <
            // 0.7, so the result is true.
            if (windowWidth > 0 && windowHeight > 0) {
                //窗口宽度或高度小于屏幕的阈值比例时，判定为小窗模式
                return ((float) windowWidth / screenWidth < WINDOW_THRESHOLD_RATIO)
                        || ((float) windowHeight / screenHeight < WINDOW_THRESHOLD_RATIO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean isVendorCustomWindowMode(Activity activity) {
        try {
            String brand = Build.BRAND.toLowerCase();
            //华为/荣耀小窗检测
            if (brand.contains("huawei") || brand.contains("honor")) {
                return isHuaweiWindowMode(activity);
            }

            //小米系统检测
            if (brand.contains("xiaomi") || brand.contains("redmi")) {
                return isXiaomiWindowMode(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean isHuaweiWindowMode(Activity activity) {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object currentActivityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Object windowManager = activityThreadClass.getMethod("getWindowManager").invoke(currentActivityThread);

            return (boolean) windowManager.getClass().getMethod("isInFloatingWindowMode").invoke(windowManager);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isXiaomiWindowMode(Activity activity) {
        try {
            Configuration config = activity.getResources().getConfiguration();
            int smallestScreenWidth = config.smallestScreenWidthDp;

            return smallestScreenWidth < 600;
        } catch (Exception e) {
            //Ignore
        }

        return false;
    }

    public static boolean isPictureInPictureSupported(Context context) {
        // The picture-in-picture feature flag is queried only from API 26; earlier versions report
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
        }

        return false;
    }

    public static void setWindowThresholdRatio(float ratio) {
        // Values outside the open interval, such as 0 or 1.2, are ignored and the previous ratio
        // stays.
        if (ratio > 0 && ratio < 1f) {
            WINDOW_THRESHOLD_RATIO = ratio;
        }
    }
}

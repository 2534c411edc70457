/*
 * Measures screen, bar and content sizes and classifies the current configuration for an Android
 * activity or context. The bar heights compare the decor view's visible display frame with the
 * display size, so getNavBarHeight depends on getScreenHeight. Nav-bar visibility is inferred by
 * scanning the decor view's children for a visible view whose resource entry name matches, then
 * checking the hide-navigation flag. The width and height pairs read either the real display size
 * or the app-usable size. The configuration checks share a 600dp smallest-width cutoff.
 */
package com.calledor.satellite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    // 获取ActionBar/Toolbar高度
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar size attribute and converts the dimension to pixels
        // using the display metrics; returns 0 when the theme does not define it.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    // 获取状态栏高度
    public static int getStatusBarHeight(Activity activity) {
        Rect rect = new Rect();
        // The visible display frame is in screen coordinates and excludes the area above the app
        // window, so its top edge equals the height taken above it.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    // 获取导航栏高度
    public static int getNavBarHeight(Activity activity) {
        Rect rect = new Rect();
        // The bar takes the screen below the visible frame's bottom edge.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Example: real display height 2400 and frame bottom 2280 give 120. If the window service
        // is missing, getScreenHeight returns -1 and the result is negative.
        return getScreenHeight(activity) - rect.bottom;
    }

    // 判断导航栏是否显示
    public static boolean isNavBarVisible(Activity activity) {
        return isNavBarVisible(activity.getWindow());
    }

    /**
     * Needs two conditions: a visible decor child named navigationBarBackground, and no
     * SYSTEM_UI_FLAG_HIDE_NAVIGATION flag on the decor view. The loop stops at the first such
     * child.
     */
    public static boolean isNavBarVisible(Window window) {
        boolean isNavBarVisible = false;
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        for (int i = 0, count = decorView.getChildCount(); i < count; i++) {
            View child = decorView.getChildAt(i);
            final int id = child.getId();
            // Children without an id are skipped, because NO_ID has no resource name to look up.
            if (id != View.NO_ID) {
                String resName = getResNameById(id, window);
                if ("navigationBarBackground".equals(resName)
                        && child.getVisibility() == View.VISIBLE) {
                    isNavBarVisible = true;
                    break;
                }
            }
        }
        if (isNavBarVisible) {
            // The background view can still be visible while the hide flag is set, so the flag
            // overrides the first result.
            isNavBarVisible = (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        }
        return isNavBarVisible;
    }

    /**
     * Returns "" when getResourceEntryName throws, for example for ids that are not resources, so
     * the name comparison simply fails.
     */
    private static String getResNameById(int id, Window window) {
        String resName = "";
        try {
            resName = window.getContext().getResources().getResourceEntryName(id);
        } catch (Exception ignored) {
        }
        return resName;
    }

    // 获取真实屏幕宽度
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return -1;

        Point point = new Point();
        // getRealSize includes the system bars; the app variants below use getSize, which leaves
        // out system decor areas and can be smaller. Both return -1 when no window service exists.
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    // 获取真实屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return -1;

        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    // 获取应用内可用屏幕宽度
    public static int getAppScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return -1;

        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.x;
    }

    // 获取应用内可用屏幕高度
    public static int getAppScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return -1;

        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    // 获取内容区域宽度
    public static int getContentViewWidth(Activity activity) {
        // getWidth and getHeight report 0 until the content view has been through a layout pass.
        View contentView = activity.findViewById(android.R.id.content);
        return contentView.getWidth();
    }

    // 获取内容区域高度
    public static int getContentViewHeight(Activity activity) {
        View contentView = activity.findViewById(android.R.id.content);
        return contentView.getHeight();
    }

    // 判断是否为大屏幕折叠设备
    public static boolean isFoldLargeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        int smallestScreenWidth = config.smallestScreenWidthDp;
        // Example: smallestScreenWidthDp 673 gives true; 411 gives false.
        return smallestScreenWidth >= 600;
    }

    // 判断是否为普通手机的横屏（横屏且非折叠大屏）
    public static boolean isOnlyNormalLandscape(Context context) {
        Configuration config = context.getResources().getConfiguration();
        boolean isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Uses the same 600dp cutoff, so the result is true only in landscape when
        // isFoldLargeScreen would return false.
        boolean isNormalPhone = config.smallestScreenWidthDp < 600;
        return isLandscape && isNormalPhone;
    }

    // 判断是否为横屏
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

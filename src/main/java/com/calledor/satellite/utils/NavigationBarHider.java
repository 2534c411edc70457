/*
 * Keeps an activity in sticky immersive full screen. initialize stores the activity in a static
 * field, sets the layout-in-screen window flag and registers a listener that reapplies the
 * immersive flags whenever system UI visibility changes. maintainImmersiveMode reapplies them on
 * resume, but only when the window has focus. The static field holds the last initialized activity
 * until another replaces it.
 */
package com.calledor.satellite.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 全屏工具类（适用于 Android 4.4+）
 */
public class NavigationBarHider {

    /**
     * Holds one activity at a time: after a second initialize, the listener on the first
     * activity's decor view reapplies flags to the second.
     */
    private static Activity currentActivity;

    // 用于监听系统UI变化的回调
    private static final View.OnSystemUiVisibilityChangeListener uiVisibilityChangeListener =
            new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // 如果导航栏出现，重新进入全屏
                    if (currentActivity != null) {
                        applyImmersiveMode(currentActivity);
                    }
                }
            };

    /**
     * 初始化全屏设置
     */
    public static void initialize(Activity activity) {
        // A null activity is ignored here, but the other public methods need a non-null one.
        if (activity == null) return;
        currentActivity = activity;
        // Passing the flag as both value and mask sets only that bit and leaves the other window
        // flags unchanged.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // 注册系统UI变化监听器
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(uiVisibilityChangeListener);
    }

    /**
     * 应用沉浸式模式（全屏模式）
     */
    public static void applyImmersiveMode(Activity activity) {
        // 隐藏导航栏和状态栏
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  // 沉浸式粘性模式，用户滑动边缘时临时显示
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);   // 隐藏状态栏
    }

    /**
     * 在 Activity 恢复时调用，确保全屏状态
     */
    public static void maintainImmersiveMode(Activity activity) {
        // Without window focus nothing is applied; the visibility listener handles later changes.
        if (activity.hasWindowFocus()) applyImmersiveMode(activity);
    }

    /**
     * 旧版设备的备用全屏方法（针对Android 4.4以下）
     */
    private static void applyLegacyFullscreen(Activity activity) {
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

/*
 * Checks and requests this app's exemption from Android battery optimization.
 * isIgnoringBatteryOptimizations asks PowerManager, and reports true below Android 6.0 and
 * whenever no answer can be had. showBatteryOptimizationDialog asks the user first and, on
 * confirmation, calls requestDisableBatteryOptimizations. That method opens the system request
 * screen for this package and falls back to the general battery optimization settings list when
 * that intent cannot be started.
 */
package com.calledor.satellite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Method;

public class BatteryOptimizationUtils {

    /**
     * 检查应用是否已忽略电池优化，即使在待机状态或手机重启后，应用程序以及系统可以照常运行
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true; // Android 6.0以下版本默认已忽略电池优化
        }

        String packageName = context.getPackageName();
        try {
            // The reflective lookup reaches the same public method as the fallback branch; the
            // fallback runs only if reflection throws.
            Class<?> powerManagerClass = Class.forName("android.os.PowerManager");
            Object powerManagerInstance = context.getSystemService(Context.POWER_SERVICE);
            Method isIgnoringBatteryOptimizationsMethod = powerManagerClass.getMethod(
                    "isIgnoringBatteryOptimizations", String.class);
            return (boolean) isIgnoringBatteryOptimizationsMethod.invoke(powerManagerInstance, packageName);
        } catch (Exception e) {
            // 当无法通过反射方式获取时，回退到老方法
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                return powerManager.isIgnoringBatteryOptimizations(packageName);
            }
            // Reporting the app as exempt when PowerManager is unavailable means callers do not
            // prompt the user in that case.
            return true; // 如果无法检查，假设已忽略
        }
    }

    /**
     * 请求设置 应用在待机和后台时一直运行
     */
    public static void requestDisableBatteryOptimizations(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return; // Android 6.0以下版本不支持
        }

        try {
            Intent intent = new Intent();
            final String packageName = activity.getPackageName();
            // This intent shows an allow/deny prompt for the named package; the result comes back
            // to the activity under requestCode.
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // 如果直接请求失败（某些设备可能不支持），则显示系统设置
            showBatteryOptimizationSettings(activity);
        }
    }

    // 显示电池优化页面
    public static void showBatteryOptimizationSettings(Context context) {
        try {
            Intent intent = new Intent();
            // This action lists all apps rather than targeting this one. Below 6.0 the general
            // settings screen opens instead, though the fallback call from
            // requestDisableBatteryOptimizations happens only on 6.0 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                context.startActivity(intent);
            } else {
                intent.setAction(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示一个对话框提示用户设置应用不受电池优化限制（使用AppCompat兼容库）
     */
    public static void showBatteryOptimizationDialog(Activity activity, int requestCode, String title, String message, String okText, String cancelText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancelling with back or an outside touch, like the negative button, just closes the
        // dialog without any request.
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, (dialog, id) -> {
                    requestDisableBatteryOptimizations(activity,requestCode);
                    dialog.dismiss();
                })
                .setNegativeButton(cancelText, (dialog, id) -> {
                    dialog.dismiss();
                })
                .setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}

/*
 * Produces a device identifier as a SHA-256 digest in 64 lowercase hex characters. It tries the
 * Android ID first, then the telephony device ID below Android 10, then a string of Build fields.
 * All three sources pass through hashId, so callers get the same format unless SHA-256 is
 * unavailable. A separate helper reads the app's version code.
 */
package com.calledor.satellite.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUniqueIdUtils {

    /**
     * 脱敏设备唯一ID
     *
     * @param context 上下文
     * @return 脱敏后的唯一ID
     */
    public static String getUniqueId(Context context) {
        // 1. 尝试使用Android ID (设备在恢复出厂前唯一)
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty Android ID falls through to the next source.
        if (!TextUtils.isEmpty(androidId)) {
            return hashId(androidId);
        }
        // 2. SDK 版本低于 29 (Android 10) 时，可以尝试使用 IMEI (需要 READ_PHONE_STATE 权限)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // A SecurityException caused by a missing phone-state permission is not caught
                // here and reaches the caller.
                String imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    return hashId(imei);
                }
            }
        }
        // 3. 终极方案：使用设备硬件信息生成伪唯一 ID (脱敏)
        String deviceInfo = Build.MODEL + Build.BOARD + Build.CPU_ABI +
                Build.DEVICE + Build.MANUFACTURER + Build.PRODUCT;
        // This string depends only on the build, so every unit of the same model and build yields
        // the same ID.
        return hashId(deviceInfo);
    }

    /**
     * 对 ID 进行哈希脱敏 (SHA-256)
     *
     * @param id 原始ID
     * @return 哈希后的字符串
     */
    private static String hashId(String id) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] hash = md.digest(id.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                String hex = Integer.toHexString(0xff & b);
                // Pads single-digit values: byte 0x0A gives "a", which becomes "0a"; byte -1 masks
                // to 255 and gives "ff".
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return id; // 如果哈希失败，则返回原始ID
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}

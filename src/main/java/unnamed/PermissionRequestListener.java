/*
 * Dialog confirm handler that sorts the given permissions into permanently denied, still to
 * request and already granted. Permanently denied ones are saved in PermissionUtils.deniedForGood
 * under the request code. Any still to request are marked as requested in shared preferences and
 * passed to the system request. Only when no request is launched is the callback told the outcome
 * right away.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;

/**
 * 权限请求对话框的确认按钮监听器
 * 
 * 用于在用户点击确认后，发起系统权限请求并处理结果。
 */
public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    /** 当前的 Activity */
    public final Activity activity;
    /** 需要请求的权限数组 */
    public final String[] permissions;
    /** 请求码 */
    public final int requestCode;
    /** 权限检查回调 */
    public final PermissionCallback callback;

    public PermissionRequestListener(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    /**
     * 将权限分为永久拒绝、待申请和已授权三类，
     * 对待申请的权限发起系统权限申请，否则回调结果。
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
            // 永久拒绝的权限列表，用户需要在系统设置中手动授予
            ArrayList<String> permanentlyDenied = new ArrayList<>();
            // 待申请的权限列表，可以发起系统权限请求
            ArrayList<String> toRequest = new ArrayList<>();
            Log.d("PermissionDebug", "=====开始分类权限=====");
            // Permanent denial is checked before pending status; a permission that is neither
            // counts as granted and is dropped.
            for (String permission : permissions) {
                if (PermissionUtils.isPermanentlyDenied(activity, permission)) {
                    // 永久拒绝的权限，加入列表
                    permanentlyDenied.add(permission);
                    Log.d("PermissionDebug", "加入永久拒绝列表：" + permission);
                } else {
                    if (PermissionUtils.isRequestPending(activity, permission)) {
                        // 待申请的权限，加入列表
                        toRequest.add(permission);
                        Log.d("PermissionDebug", "加入待申请列表：" + permission);
                    } else {
                        Log.d("PermissionDebug", "已授权：" + permission);
                    }
                }
            }
            Log.d("PermissionDebug", "待申请数量：" + toRequest.size() + " 永久拒绝数量：" + permanentlyDenied.size());
            // This is stored even when a system request follows, and in that case no callback is
            // made here.
            if (!permanentlyDenied.isEmpty()) {
                // 保存永久拒绝的权限列表
                PermissionUtils.deniedForGood.put(requestCode, permanentlyDenied);
            }
            if (!toRequest.isEmpty()) {
                // 有权限需要请求，记录已请求并发起系统权限申请
                for (String permission : toRequest) {
                    // Key is "perm_requested_" plus the name, e.g.
                    // "perm_requested_android.permission.CAMERA", in the private "perm_record"
                    // file; apply writes it asynchronously.
                    activity.getSharedPreferences("perm_record", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("perm_requested_" + permission, true)
                            .apply();
                }
                Log.d("PermissionDebug", "发起系统权限申请");
                ByteUtils.requestPermissions(activity, toRequest.toArray(new String[0]), requestCode);
            } else {
                // onDenied takes priority over onComplete whenever any permission was permanently
                // denied.
                if (!permanentlyDenied.isEmpty()) {
                    // 没有待申请的权限，但有永久拒绝的权限，回调 onDenied
                    callback.onDenied(permanentlyDenied);
                } else {
                    // 所有权限都已授权，回调 onComplete
                    callback.onComplete();
                }
            }
    }
}

/*
 * Posts log text as a URL-encoded form to a fixed HTTPS endpoint on a single background thread, so
 * calls return at once and sends run one at a time in submission order. The context and sid are
 * read once, when the class is initialized, so MainActivity's context must exist before first use,
 * and a later change to the stored sid is seen only if this public field is reassigned. The
 * device_id field is the model name joined to sid.
 */
package com.calledor.satellite.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.calledor.satellite.MainActivity;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Logger {
    // 配置常量
    private static final String SERVER_URL = "https://applog.example/applog.php";

    // 线程池管理
    private static final ExecutorService executor =
            Executors.newSingleThreadExecutor();
    /**
     * Static initializers run in order, so context is set before sid reads preferences with it.
     */
    static Context context = MainActivity.getMainContext();
    public static String sid = unnamed.PrefsUtil.getString(context, "sid");

    /**
     * 在后台发送日志到服务器
     */
    public static void sendLogToServer(String logMessage) {
        // The null test comes second, but Objects.equals with "" is false for null, so a null
        // message still returns here.
        if (Objects.equals(logMessage, "") || logMessage == null) {
            return;
        }
        executor.execute(() -> sendLogInBackground(logMessage));
    }

    private static void sendLogInBackground(String logMessage) {
        if (Objects.equals(logMessage, "") || logMessage == null) {
            return;
        }
        // 校验基本参数
        if (sid == null) {
            // Without a sid the message is dropped without any log.
            return;
        }
        HttpURLConnection conn = null;
        try {

            URL url = new URL(SERVER_URL);
            conn = (HttpURLConnection) url.openConnection();
            // 基础请求设置
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Connecting and reading each time out after 10 seconds, and the exception is logged
            // below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // 添加常规请求头
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "Android-Logger/1.0");
            // 构建请求数据
            String postData = "log=" + URLEncoder.encode(logMessage, "UTF-8") +
                    "&device_id=" +
                    URLEncoder.encode(getDeviceId(), "UTF-8");
            // 发送数据
            try (OutputStream os = conn.getOutputStream();
                 BufferedWriter writer = new BufferedWriter(
                         new OutputStreamWriter(os, StandardCharsets.UTF_8))
            ) {
                writer.write(postData);
                writer.flush();
            }
            // 获取响应
            int responseCode = conn.getResponseCode();
            // Only status 200 counts as success; the response body is never read.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 处理成功响应
                Log.i("LOG_SUCCESS", "日志发送成功");
            } else {
                // 记录失败状态
                Log.w("LOG_WARNING", "服务器响应异常: " + responseCode);
            }
        } catch (Exception e) {
            // 统一异常处理
            Log.e("LOG_ERROR", "日志发送失败", e);
        } finally {
            if (conn != null) {
                // Runs on both success and failure, so each send releases its connection.
                conn.disconnect();
            }
        }
    }

    /**
     * 获取设备唯一标识
     */
    public static String getDeviceId() {
        // A null sid would give "MODEL_null", but sendLogInBackground returns earlier in that
        // case.
        return Build.MODEL + "_" + sid;
    }

}

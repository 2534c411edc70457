/*
 * Checks a remote text file for a newer version code, downloads a replacement APK and passes it to
 * the system installer. CheckUpdate and DownloadApk run their network work on ThreadPoolManager's
 * IO pool and report back by sending message codes to mHandler, which runs on the main looper. The
 * download thread writes the shared progress field before each DOWN_UPDATE message. DOWN_OVER
 * shuts down threads, location, Bluetooth, radio and rotor before calling installAPK. installAPK
 * starts the installer only when the downloaded file's package name and signing certificates match
 * the installed app.
 */
package com.calledor.satellite.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.R;
import com.calledor.satellite.Setup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 应用版本更新检查和下载工具类
 * 提供版本检查和APK下载安装功能
 */
public class AutoUpdate {
    private final boolean intercept = false;

    /**
     * 版本检查的远程URL
     *
     */
    protected String checkUrl = "https://updates.example/download/newversioncode.txt";

    /**
     * APK更新文件保存名称
     */
    private static final String saveFileName = "calledor.apk";

    /**
     * 更新进度变量
     */
    private int progress;

    /**
     * Handler消息类型常量
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int SHOWDOWN = 3;
    private static final int SHOW_NEW_VERSION = 4;

    /**
     * Handler，用于处理UI更新
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main thread, so toasts and preference summaries can be changed here.
            switch (msg.what) {
                case SHOW_NEW_VERSION:
                    // On the settings page the notice goes into the version preference summary
                    // instead of a toast, and it is dropped if that preference is null.
                    if(MainActivity.currentPage!=40) { //设置界面时没有Toast
                        Toast.makeText(MainActivity.getMainContext(),
                                Html.fromHtml(MainActivity.getMainContext().getString(R.string.setup_help_new_version)), Toast.LENGTH_SHORT).show();
                    } else {    //设置界面时直接修改偏好项摘要
                        if(Setup.versionPreference!=null) Setup.versionPreference.setSummary(Html.fromHtml(MainActivity.getMainContext().getString(R.string.setup_help_new_version)));
                    }
                    break;
                // Unlike SHOW_NEW_VERSION, these cases require Setup.versionPreference to be
                // non-null.
                case DOWN_UPDATE:
                    //更新配置中的版本下载偏好项目
                    Setup.versionPreference.setSummary(MainActivity.getMainContext().getString(R.string.setup_downloading)+ ":" + progress + "%");
                    break;
                case DOWN_OVER:
                    // Reached once the download loop ends. Everything below runs before the
                    // installer opens, so the app is no longer using its threads, location or
                    // devices when it is replaced.
                    Setup.versionPreference.setSummary(MainActivity.getMainContext().getString(R.string.setup_downloaded));

                    //已经下载好了apk,安装前停止线程、定位、蓝牙和设备连接
                    ThreadPool.getInstance().shutdown();
                    if (MainActivity.locationHelper != null) {
                        MainActivity.locationHelper.stopLocation();
                    }
                    if (MainActivity.bluetoothManager!=null) MainActivity.bluetoothManager.disconnectAll();
                    if (MainActivity.bleManager_Sensor != null) {
                        MainActivity.bleManager_Sensor.stopScan();
                        MainActivity.bleManager_Sensor.disconnect();
                    }
                    if (MainActivity.bleManager_Serial != null) {
                        MainActivity.bleManager_Serial.disconnect();
                    }
                    // The radio is released when either flag at index 1 or 2 of radioActive is
                    // set, and the rotor only when rotorEnabled is set.
                    if (MainActivity.radioActive[1] || MainActivity.radioActive[2]) MainActivity.radio.release();
                    if (MainActivity.rotorEnabled) MainActivity.rotor.release();

                    //安装apk
                    installAPK();
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Static, and reassigned by each constructor call, so every instance downloads to and installs
     * from the file chosen by the most recently built AutoUpdate.
     */
    private static File apkFile;

    /**
     * AutoUpdate构造函数
     * @param context 上下文
     */
    public AutoUpdate(Context context) {
        //apk下载文件存放位置
        apkFile = new File(context.getExternalFilesDir(context.getFilesDir().getPath()), saveFileName);
    }

    /**
     * 发送HTTP GET请求获取数据
     * @param urlStr 请求URL
     * @return 响应内容
     */
    public static String doGet(String urlStr) {
        // Returns null for a non-200 status or any IOException. Otherwise it returns the body with
        // each line ended by CRLF, so a one-line body 42 comes back as "42\r\n", which CheckUpdate
        // trims.
        URL url = null;
        BufferedReader br = null;
        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Connecting gives up after 15 s and each read blocks for at most 60 s, so callers
            // must be off the main thread.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);

            conn.connect();
            // 判断是否连接成功
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            // 获取流信息，并将流信息装在字符缓冲输入流对象里
            is = conn.getInputStream();
            br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

            // 连接所有流信息
            StringBuffer response = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                response.append(line).append("\r\n");
            }

            return response.toString();
        } catch (IOException e) {
            return null;
        } finally {
            // Each resource is closed separately, so a failure closing one still lets the others
            // close and the connection disconnect.
            if (br != null) try { br.close(); } catch (IOException ignored) {}
            if (is != null) try { is.close(); } catch (IOException ignored) {}
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 检查更新方法
     */
    public void CheckUpdate() {
        ThreadPoolManager.getInstance().getIoThreadPool().execute(()-> {
            // Both codes start at 1. Equal defaults announce nothing, but a failed local lookup
            // together with any server code above 1 still announces an update.
            int nowVerCode = 1;
            int serverVerCode = 1;
            try {
                try {
                    nowVerCode = MainActivity.getMainContext().getPackageManager().getPackageInfo(MainActivity.getMainContext().getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }

                String newVerCode = doGet(checkUrl);
                // No response, or an empty body, ends the check without any notice.
                if (newVerCode==null || newVerCode.isEmpty()) return;

                //清理输入字符串：移除可能的前后空格、换行符等
                newVerCode = newVerCode.trim();
                // Only an all-digit body is accepted, such as "105" after trimming; anything else,
                // such as an HTML error page, ends the check. A digit string too long for int
                // throws NumberFormatException and leaves serverVerCode at 1, so nothing is
                // announced.
                if (newVerCode.matches("\\d+")) {
                    try {
                        serverVerCode = Integer.parseInt(newVerCode);
                    } catch (NumberFormatException e) {
                    }
                }else{
                    if(newVerCode.length()>50) newVerCode.substring(0, 50);
                    return;
                }

                //与服务器版本进行比对
                if (nowVerCode < serverVerCode) {
                    // The flag stays true until installAPK launches the installer.
                    MainActivity.newVersion = true;
                    mHandler.sendEmptyMessage(SHOW_NEW_VERSION);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 从远程服务器下载APK文件
     */
    public void DownloadApk() {
        // Catching Throwable keeps any error in the download from reaching the pool thread.
        ThreadPoolManager.getInstance().getIoThreadPool().execute(()-> {
            try {
                DownApkWork.run();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 实际的APK下载工作
     * 使用HttpURLConnection下载APK文件并报告下载进度
     */
    private final Runnable DownApkWork = new Runnable() {
        @Override
        public void run() {
            try {
                // The download address is fixed here and does not depend on checkUrl.
                URL url = new URL("https://gitee.com/example-user/example-repo/raw/main/CalleDor.apk");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                //获取文件总大小
                int count = conn.getContentLength();
                //获取输入流
                InputStream input = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(apkFile);
                // 缓存
                byte buff[] = new byte[1024];
                // 写入到文件中
                int total = 0;
                while (true) {
                    // Progress is total / count × 100; for example, 512000 of 2048000 bytes gives
                    // 25. A percentage is sent after every read of up to 1024 bytes and once more
                    // when read() signals the end.
                    int numRead = input.read(buff);
                    // 累计读取的文件大小
                    total += numRead;
                    // 当前进度
                    progress = (int) (((float) total / count) * 100);
                    //notify the update UI progressbar
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read of 0 or less ends the loop, and DOWN_OVER starts shutdown and
                    // installation on the main thread.
                    if (numRead <= 0) {
                        //notify the ui to install apk
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buff, 0, numRead);
                }
                //clear resource
                fos.close();
                input.close();
            } catch (Exception e) {
            }
        }
    };
    /**
     * 安装APK文件
     * 兼容Android 7.0及以上版本的FileProvider使用
     */
    public void installAPK() {
        // Any failure, including a missing or mismatched file, leaves newVersion unchanged and
        // shows nothing to the user.
        try {
            if (apkFile.exists() && isSignedLikeInstalledApp(MainActivity.getMainContext(), apkFile)) {
                MainActivity.newVersion = false;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //判断Android7.0及以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String packageName = MainActivity.getMainContext().getPackageName();
                    // The authority must match a FileProvider declared with this name.
                    // getUriForFile throws otherwise, and the outer catch swallows that.
                    String authority = packageName + ".fileprovider";
                    Uri apkUri = FileProvider.getUriForFile(MainActivity.getMainContext(), authority, apkFile);
                    // Grants this package read access to the content URI; the intent flag above
                    // passes that access to the installer activity.
                    MainActivity.getMainContext().grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    // Before Android 7.0 a plain file URI is passed; from 7.0 on, file URIs may
                    // not leave the app, which is why the content URI branch exists.
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }

                MainActivity.getMainContext().startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 检查APK文件的包名和签名证书是否与当前安装的应用一致
     */
    @SuppressWarnings("deprecation")
    private static boolean isSignedLikeInstalledApp(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            // The certificates are compared as sets, so order does not matter, but the archive
            // must carry exactly the installed app's certificates. A missing or unparsable
            // archive, or one with another package name, returns false.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) return false;
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

}

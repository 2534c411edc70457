/*
 * Runnable with two jobs, chosen by kind. Kind 0 sends payload and the device id to a remote log
 * endpoint as a form-encoded HTTP POST, with connect and read timeouts of 10 seconds. Any other
 * kind stores payload in MainActivity.defaultTimeText and shows it in MainActivity.titleView when
 * that view exists. Kind 0 does network I/O, so it must run off the main thread. The other kind
 * touches a view, so it needs the main thread.
 */
package unnamed;

import android.util.Log;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.utils.Logger;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public final class LogSendTask implements Runnable {

    public final String payload;
    public final int kind;

    public LogSendTask(String payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The upload is skipped when payload is empty or null, or when Logger.sid is
                // unset. In that case the task ends without opening a connection.
                if (!Objects.equals(payload, "") && payload != null && Logger.sid != null) {
                    HttpURLConnection conn = null;
                    try {
                        URL url = new URL("https://logs.example/applog.php");
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn.setRequestProperty("User-Agent", "Android-Logger/1.0");
                        // Both values are URL-encoded as UTF-8, so a payload of "a b" is sent as
                        // "log=a+b&device_id=...".
                        String postData = "log=" + URLEncoder.encode(payload, "UTF-8")
                                + "&device_id=" + URLEncoder.encode(Logger.getDeviceId(), "UTF-8");
                        // Try-with-resources closes the writer and the stream before
                        // getResponseCode(), which completes the request and reads the status.
                        try (OutputStream os = conn.getOutputStream();
                             BufferedWriter writer = new BufferedWriter(
                                     new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
                            writer.write(postData);
                            writer.flush();
                        }
                        int responseCode = conn.getResponseCode();
                        // Only status 200 is logged at info level; any other code is logged as a
                        // warning together with that code.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            Log.i("LOG_SUCCESS", "\u65e5\u5fd7\u53d1\u9001\u6210\u529f");
                        } else {
                            Log.w("LOG_WARNING", "\u670d\u52a1\u5668\u54cd\u5e94\u5f02\u5e38: " + responseCode);
                        }
                    } catch (Exception e) {
                        // Sending is best-effort; failures are ignored.
                    } finally {
                        // Runs whether the send succeeded or threw, so the connection is released
                        // in every case.
                        if (conn != null) conn.disconnect();
                    }
                    break;
                }
                break;
            default:
                // The text is stored even when titleView is null, so a view bound later can still
                // read it.
                MainActivity.defaultTimeText = payload;
                if (MainActivity.titleView != null) {
                    MainActivity.titleView.setText(MainActivity.defaultTimeText);
                    break;
                }
                break;
        }
    }
}

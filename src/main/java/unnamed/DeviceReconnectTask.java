/*
 * Clears the app-wide connection flags for a device that has disconnected, and for two abnormal
 * status codes it schedules a delayed reconnect through the supplied Handler. Device 0 is the
 * rotor, and devices 1 and 2 are radios. Each index selects its own flags in MainActivity and its
 * own refresh calls in Setup. The retry counter in MainActivity.reconnectAttempts and the delays
 * in MainActivity.retryBackoffMs are shared by every task built for the same device.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;

public final class DeviceReconnectTask implements Runnable
{
    public final Context context;
    public final int deviceId;
    public final Handler handler;
    public final int status;

    public DeviceReconnectTask(int deviceId, int status, Context context, Handler handler)
    {
        this.deviceId = deviceId;
        this.status = status;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        // Ids other than 0, 1 and 2 skip this reset, but the status handling below still runs for
        // them.
        if (deviceId != 0) {
            if (deviceId != 1) {
                if (deviceId == 2) {
                    MainActivity.radioReady[2] = false;
                    MainActivity.radioActive[2] = false;
                    Setup.updateRadio2ConnectionSummary();
                    Setup.updateRadio2Enabled();
                }
            } else {
                MainActivity.radioReady[1] = false;
                MainActivity.radioActive[1] = false;
                Setup.updateRadio1ConnectionSummary();
                Setup.updateRadio1Enabled();
            }
        } else {
            // Only the rotor path also zeroes MainActivity.electricityQuantity.
            MainActivity.rotorActive = false;
            MainActivity.rotorEnabled = false;
            Setup.updateRotorConnectionSummary();
            Setup.updateRotorEnabled();
            MainActivity.electricityQuantity = 0;
        }
        // Status 0 ends the run after the reset, with no log and no retry.
        if (status != 0) {
            Log.w("MainActivity", "device " + deviceId + " disconnected abnormally, status=" + status);
            // Other nonzero codes are only logged, and only 4 and 0x85 touch the retry counter.
            if (status == 4 || status == 0x85) {
                int[] counters = MainActivity.reconnectAttempts;
                int attempt = counters[deviceId];
                long[] backoffMs = MainActivity.retryBackoffMs;
                // The per-device counter indexes the backoff table. With 3 delays, attempts use
                // backoffMs[0], backoffMs[1] and backoffMs[2]; the fourth failure resets the counter
                // to 0 and schedules nothing.
                if (attempt < backoffMs.length) {
                    long delay = backoffMs[attempt];
                    // Example: a first failure reads attempt 0, waits backoffMs[0] and stores 1,
                    // so the radio toast shows 1 over the table length.
                    counters[deviceId] = attempt + 1;
                    Log.d("MainActivity", "Reconnecting device " + deviceId + " in " + delay + "ms, attempt " + counters[deviceId]);
                    if (deviceId == 1 || deviceId == 2) {
                        Toast.makeText(context, "\u8bbe\u5907\u8fde\u63a5\u8d85\u65f6\uff0c\u6b63\u5728\u91cd\u8bd5(" + counters[deviceId] + "/" + backoffMs.length + ")...", Toast.LENGTH_SHORT).show();
                    }
                    // Nothing in this task clears the counter after a retry is posted, so a later
                    // qualifying failure continues from the stored attempt.
                    handler.postDelayed(new ReconnectRunnable(deviceId, 0), delay);
                } else {
                    if (deviceId == 1 || deviceId == 2) {
                        Toast.makeText(context, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u662f\u5426\u5f00\u673a\u6216\u5c1d\u8bd5\u91cd\u542f\u624b\u673a\u84dd\u7259", Toast.LENGTH_LONG).show();
                    }
                    // Resetting the counter lets the next qualifying failure start again from the
                    // first delay, and the rotor gets no toast here either.
                    counters[deviceId] = 0;
                }
            }
        }
    }
}

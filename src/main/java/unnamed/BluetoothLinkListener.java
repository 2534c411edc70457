/*
 * Acts on link events by writing static state on MainActivity and calling the rotor. Connect and
 * data events run on the caller's thread, while a disconnect is posted to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calledor.satellite.MainActivity;

/**
 * Hears the Bluetooth links of the rotor (device 0) and the two radios (1, 2), whether classic
 * serial (BluetoothConnectionManager) or BLE serial (BleGattManager). A link that came up counts as
 * connected, the rotor's replies go to its parsers, and a link that went down is handed to
 * DeviceReconnectTask on the main thread, which clears the flags and retries where its status says.
 */
public class BluetoothLinkListener {
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Logs a link problem. */
    public static void report(String message) {
        Log.w("BleLog", message);
    }

    public void onConnected(int deviceId) {
        // Resets the slot's reconnect attempt count.
        MainActivity.reconnectAttempts[deviceId] = 0;
        if (deviceId == 0) {
            // The rotor link is up: the same steps as its TCP link, then the position is asked for
            MainActivity.rotor.onConnected();
            String query = MainActivity.rotor.getQueryCommand();
            // The query is hex text turned into bytes; an empty one sends nothing.
            if (!query.isEmpty()) {
                MainActivity.rotor.sendMsg(SatelliteUtils.hexToBytes(query));
            }
        } else {
            // deviceId is used directly as the array index, so an id outside the arrays throws
            // ArrayIndexOutOfBoundsException.
            MainActivity.radioReady[deviceId] = true;
            MainActivity.radioActive[deviceId] = true;
        }
    }

    public void onDataReceived(int deviceId, byte[] data) {
        // The radios' replies have no parser, so only the rotor's are read
        if (deviceId == 0) {
            MainActivity.rotor.sendBytes(data);
        }
    }

    public void onDisconnected(int deviceId, int status) {
        // The task is built here with the id and status and runs later on the main looper, so the
        // calling thread returns at once.
        handler.post(new DeviceReconnectTask(deviceId, status, MainActivity.appContext, handler));
    }
}

/*
 * Lets Bluetooth callbacks and the rotor link post follow-up work as one Runnable that carries a
 * kind and up to three payloads; run() casts the payloads to what that kind expects. The
 * two-payload constructor leaves third null. The BLE kinds reach their connection through the
 * callback adapter's owner. The rotor kinds read and write static fields of MainActivity and
 * Setup.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.text.Html;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;

import java.util.Date;

/**
 * Main-thread work chosen by kind. 2, 3 and 5 are steps of the Bluetooth links, see each. 10
 * appends a reply received from the rotor to the debug panel: first is its hex form, second its
 * text; PELCO-D replies show as hex, the others as text. 11 ends the settings' connect rotor click.
 */
public final class DelayedGattTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DelayedGattTask(int kind, Object first, Object second) {
        this(first, second, null, kind);
    }

    public DelayedGattTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // A BLE serial link connected (first the callback adapter, second its gatt): its
                // services are looked up next
                BleConnection connection = (BleConnection) ((BleGattCallbackAdapter) first).owner;
                // A connection closed before this ran gets no discovery, so no further GATT work
                // starts on it.
                if (!connection.closed) {
                    ((BluetoothGatt) second).discoverServices();
                }
                break;
            }
            case 3: {
                // A BLE serial link notified: second is the value, handed on as received data
                BleConnection connection = (BleConnection) ((BleGattCallbackAdapter) first).owner;
                // With no listener set, the received value is dropped.
                if (connection.host.listener != null) {
                    connection.host.listener.onDataReceived(connection.deviceId, (byte[]) second);
                }
                break;
            }
            case 5:
                // The attitude sensor notified: second is its characteristic, parsed into the
                // antenna's heading and pitch
                new SwitchTaskRunnable(25, second).run();
                break;
            case 10: {
                // Nothing is appended while the debug panel does not exist.
                if (MainActivity.debugTextView == null) {
                    break;
                }
                String shown = "PELCO-D".equals(MainActivity.rotorType) ? (String) first : (String) second;
                // The panel is emptied once its text passes maxLogLength, so the log cannot grow
                // without end; with a limit of 5000, text of 5001 characters is cleared before the
                // new reply goes in.
                if (MainActivity.debugTextView.getText().length() > MainActivity.maxLogLength) {
                    MainActivity.debugTextView.setText("");
                }
                // Each reply goes in as HTML on a new line: the time, rotor type and interface,
                // then the reply itself in orange.
                MainActivity.debugTextView.append(Html.fromHtml("<br />" + MainActivity.formatDate(new Date()) + "|" + MainActivity.rotorType + "|" + MainActivity.rotorInterface + "<br /><font color=\"#FF8800\">" + "Rotor RX:" + shown + "</font>"));
                break;
            }
            case 11:
                // The connect entry can be clicked again, unless an attitude sensor that is not
                // connected holds it, and shows the state reached
                if (Setup.connectRotorPreference != null) {
                    Setup.connectRotorPreference.setEnabled(true);
                }
                // These refreshes run even when the preference is null.
                Setup.updateRotorInterfaceState();
                Setup.updateRotorConnectionSummary();
                Setup.updateRotorEnabled();
                break;
        }
    }
}

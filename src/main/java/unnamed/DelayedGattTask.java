package unnamed;

import android.text.Html;

import com.calledor.satellite.MainActivity;

import java.util.Date;

/**
 * Main-thread work chosen by kind. 10 appends a reply received from the rotor to the debug panel:
 * first is its hex form, second its text; PELCO-D replies show as hex, the others as text.
 */
public final class DelayedGattTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DelayedGattTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10: {
                if (MainActivity.debugTextView == null) {
                    break;
                }
                String shown = "PELCO-D".equals(MainActivity.rotorType) ? (String) first : (String) second;
                if (MainActivity.debugTextView.getText().length() > MainActivity.maxLogEntries) {
                    MainActivity.debugTextView.setText("");
                }
                MainActivity.debugTextView.append(Html.fromHtml("<br />" + MainActivity.formatDate(new Date()) + "|" + MainActivity.rotorType + "|" + MainActivity.rotorInterface + "<br /><font color=\"#FF8800\">" + "Rotor RX:" + shown + "</font>"));
                break;
            }
        }
    }
}

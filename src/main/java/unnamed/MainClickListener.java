/*
 * Dispatches tracking-page clicks by kind. The frequency cases read the current satellite's
 * Favorites entry, step MainActivity.adjustFrequency by 1 kHz and push the result to the radio
 * controller before the frequency views are redrawn. The debug cases either cycle a stored
 * preference or copy the debug text to the clipboard.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.utils.Favorites;

import java.util.Objects;

/**
 * Clicks on the tracking page: 0 the RIT view (the RIT is reset with a long press), 1 and 2 the
 * up and down frequency buttons (one 1 kHz step of the tuning offset within the transponder), 3
 * the debug target button, 4 the debug copy button.
 */
public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // A short click only shows a hint and changes nothing.
                Toast.makeText(activity, StringResourceIds.trac_toast_rit_edit, Toast.LENGTH_SHORT).show();
                break;
            case 1:
            case 2: {
                Favorites tp = Favorites.getFavorites(MainActivity.currentTle.getCatnum());
                // Example: an adjustFrequency of 5000 gives 6000 with kind 1 and 4000 with kind 2;
                // kind 2 at 0 gives -1000, which the check below refuses.
                int offset = MainActivity.adjustFrequency + (kind == 1 ? 1000 : -1000);
                // The offset stays between the transponder's low and high downlink edges.
                if (offset < 0 || tp.getDownLink_low() + offset > tp.getDownLink_high()) {
                    // Example: with a downlink of 145800000 to 145990000 Hz, an offset of 191000
                    // overshoots by 1000 Hz, so the toast shows and nothing reaches the radio.
                    Toast.makeText(activity, StringResourceIds.trac_out_frequency_range, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The offset is stored on the controller before applyOffset runs; the text and
                // state views are redrawn after that.
                MainActivity.radioController.setOffsetHz(offset);
                RadioController.applyOffset();
                FrequencyViews.updateFrequencyText(activity);
                FrequencyViews.updateFrequencyState(activity);
                break;
            }
            case 3: {
                // The debug panel sends to the rotor (0), the radio (1) or the second radio (2).
                int debugType = (PrefsUtil.getInt(0, MainActivity.appContext, "debugType") + 1) % 3;
                // Example: a stored 2 gives (2 + 1) % 3 = 0, wrapping back to the rotor. The new
                // value is saved before the label changes.
                PrefsUtil.putInt(debugType, MainActivity.appContext, "debugType");
                // labels is indexed by debugType, so its order must match the meanings 0, 1 and 2.
                int[] labels = {StringResourceIds.setup_base_appDebugRotor, StringResourceIds.setup_base_appDebugRadio, StringResourceIds.setup_base_appDebugRadio2};
                MainActivity.debugTypeButton.setText(activity.getString(labels[debugType]));
                // The demo button is enabled only when the target is the rotor and the rotor type
                // is one of the two named; every other combination disables it.
                MainActivity.debugDemoButton.setEnabled((Objects.equals(MainActivity.currentRotorType, "CalleDor Rotor") || Objects.equals(MainActivity.currentRotorType, "RC-2500")) && debugType == 0);
                break;
            }
            default: {
                // default covers kind 4 and any other kind. The current debug text is copied as
                // plain text labelled "debug".
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("debug", MainActivity.debugTextView.getText()));
                Toast.makeText(activity, StringResourceIds.setup_base_appDebugCopyOk, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}

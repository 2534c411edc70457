/*
 * Two helpers that the tracking page calls after the tuning offset changes: one recomputes and
 * shows the frequency values, the other recolours them.
 */
package unnamed;

import android.graphics.Color;

import com.calledor.satellite.MainActivity;

/**
 * Brings the tracking page's frequency views in step with a new tuning offset.
 */
public final class FrequencyViews {

    // Recomputes the Doppler-corrected frequencies for the offset and shows them.
    public static void updateFrequencyText(MainActivity activity) {
        activity.refreshViews();
    }

    // While an offset is set the two frequencies are shown in red, as the RIT view is.
    public static void updateFrequencyState(MainActivity activity) {
        // Any non-zero offset, positive or negative, gives red; 0 returns to the theme's variable
        // text colour.
        int color = MainActivity.adjustFrequency != 0 ? Color.RED : activity.getResources().getColor(ColorIds.variableTextColor);
        // Either view may not exist yet, so a null one is skipped.
        if (MainActivity.textViewDownLink != null) MainActivity.textViewDownLink.setTextColor(color);
        if (MainActivity.textViewUpLink != null) MainActivity.textViewUpLink.setTextColor(color);
    }
}

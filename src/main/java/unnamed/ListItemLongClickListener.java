/*
 * Stores the long-pressed satellite in MainActivity.selectedSatellite before posting message 231,
 * so the satellite is already set when the main handler takes the message.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.calledor.satellite.MainActivity;

/**
 * A long press on a row of the satellite list opens the transponder page (message 231) of that
 * satellite.
 */
public final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MainActivity.selectedSatellite = (TleRecord2) parent.getItemAtPosition(position);
        MainActivity.getMainHandler().sendEmptyMessage(231);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}

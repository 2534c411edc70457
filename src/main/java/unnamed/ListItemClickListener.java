/*
 * Handles row taps by kind; only kind 1 acts, and every other kind returns at once.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.calledor.satellite.MainActivity;

/**
 * Row taps. Kind 1, the satellite list (page 30): the tapped record becomes the satellite of the
 * tracking and pass pages, and its row is checked. Kind 2, the rows of the transponder page
 * (page 31), which only show text.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;

    public ListItemClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 1:
                // The adapter's item must be a TleRecord2, or the cast throws. initCacheVariables
                // runs after choose, so it sees the new pick.
                TleIo.choose((TleRecord2) parent.getItemAtPosition(position));
                MainActivity.initCacheVariables();
                return;
            default:
                return;
        }
    }
}

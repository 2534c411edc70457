/*
 * Builds a Favorites entry from the transponder page's edit fields. It replaces the shown entry in
 * MainActivity.allFavorites or appends a new one, saves the list, and returns to the satellite
 * list through message 230. Only kind 9 acts; every other kind returns at once.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.utils.Favorites;

/**
 * Kind 9, the confirm button of the transponder page (page 31); param is the FrequencyRange whose
 * values the page shows. The fields and the favourite check box become a new entry in its place in
 * MainActivity.allFavorites, which is saved to favorites.bin and read by the tracking; for the
 * current satellite the tuning offset and RIT take effect at once. Then back to the list.
 */
public final class ParamListener implements View.OnClickListener {

    public final int kind;
    public final Object param;

    public ParamListener(int kind, Object param) {
        this.kind = kind;
        this.param = param;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 9:
                FrequencyRange info = (FrequencyRange) param;
                // Each numeric field is parsed as it stands, so an empty or non-numeric field
                // throws NumberFormatException here, before the list or the file is touched. The
                // favourite box maps to 1 or 0.
                Favorites edited = new Favorites(info.getSatelliteId(), MainActivity.favoriteCheckBox.isChecked() ? 1 : 0,
                        Long.parseLong(MainActivity.downLinkLowEdit.getText().toString()),
                        Long.parseLong(MainActivity.downLinkHighEdit.getText().toString()),
                        Long.parseLong(MainActivity.upLinkLowEdit.getText().toString()),
                        Long.parseLong(MainActivity.upLinkHighEdit.getText().toString()),
                        MainActivity.modeEdit.getText().toString(),
                        MainActivity.uplinkModeEdit.getText().toString(),
                        Integer.parseInt(MainActivity.invertEdit.getText().toString()),
                        Double.parseDouble(MainActivity.toneEdit.getText().toString()),
                        Integer.parseInt(MainActivity.adjustFreqEdit.getText().toString()),
                        info.description());
                // RIT is set after construction, and before the entry is stored.
                edited.setRitFreq(Integer.parseInt(MainActivity.ritFreqEdit.getText().toString()));
                // A satellite without an entry showed the placeholder, so it gets a new entry.
                int index = MainActivity.allFavorites.indexOf(info);
                if (index >= 0) {
                    // Replacing at the found index keeps the entry's place in the list.
                    MainActivity.allFavorites.set(index, edited);
                } else {
                    MainActivity.allFavorites.add(edited);
                }
                // The file is written after the list changes, so it holds the edited entry.
                Favorites.saveAllFavoritesToFile();
                // edited.getId() is info.getSatelliteId(), compared here with the tracked
                // satellite's catalogue number; a null currentTle skips this step.
                if (MainActivity.currentTle != null && MainActivity.currentTle.getCatnum() == edited.getId()) {
                    MainActivity.adjustFrequency = edited.adjustFreq();
                    MainActivity.ritFrequency = edited.ritFreq();
                }
                Toast.makeText(MainActivity.appContext, R.string.tp_update_success, Toast.LENGTH_SHORT).show();
                // Message 230 is sent after the save, so the list page opens with the file already
                // updated.
                MainActivity.getMainHandler().sendEmptyMessage(230);
                return;
            default:
                return;
        }
    }
}

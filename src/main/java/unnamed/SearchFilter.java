/*
 * Filters a SatelliteSearchAdapter by search text. Following android.widget.Filter,
 * performFiltering runs on a worker thread and reads adapter.all. publishResults then runs on the
 * UI thread, swaps the adapter's items for the matches and refreshes the list.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters a SatelliteSearchAdapter by the search text: a row stays when its text (catalogue number
 * and name) contains the text, ignoring case. An empty text shows the whole list again.
 */
public final class SearchFilter extends Filter {

    public final SatelliteSearchAdapter adapter;

    public SearchFilter(SatelliteSearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        // Null is treated as empty, and spaces at either end are trimmed. ROOT upper-casing makes
        // the match independent of the device language.
        String text = constraint == null ? "" : constraint.toString().trim().toUpperCase(Locale.ROOT);
        List found = new ArrayList();
        for (Object item : adapter.all) {
            // For example, "iss" becomes "ISS" and matches "25544 ISS (ZARYA)". An empty text is
            // contained in every string, so the whole list comes back.
            if (item.toString().toUpperCase(Locale.ROOT).contains(text)) {
                found.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = found;
        results.count = found.size();
        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        // Replaces the shown list only; adapter.all stays whole for the next search.
        adapter.items = (List) results.values;
        adapter.notifyDataSetChanged();
    }
}

/*
 * A list adapter over two views of the same data. all is the full list, and items is what getView
 * shows. SearchFilter replaces items on each search and calls notifyDataSetChanged. Each row shows
 * its record's toString() text in a recycled single-choice row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the satellite list (page 30). It keeps the whole list it was given and shows `items`,
 * the part that SearchFilter leaves for the search text. Mode 0 lists the favourites, mode 1 the
 * whole catalogue. Each row is a single-choice row with the record's text, as "25544 ISS (ZARYA)".
 */
public final class SatelliteSearchAdapter extends BaseAdapter {

    public final Context context;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it reach the next
     * filtering.
     */
    public final ArrayList all;
    public final int mode;
    public List items;

    public SatelliteSearchAdapter(Context context, ArrayList all, int mode) {
        this.context = context;
        this.all = all;
        this.mode = mode;
        // Starts as the very same list as all, so before any search every record shows.
        this.items = all;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions in the current filtered list, so a record's id changes when the search
        // text changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A row is inflated only when no recycled view is offered; otherwise the old view is
            // reused and only its text is replaced.
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        ((TextView) view).setText(items.get(position).toString());
        return view;
    }
}

/*
 * Refilters the adapter on every query text change by running a fresh SearchFilter over the new
 * text. Submit does nothing, and both callbacks return false.
 */
package unnamed;

import android.widget.SearchView;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    
    public final SatelliteSearchAdapter adapter;
    
    public SearchQueryListener(SatelliteSearchAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }
    
    @Override
    public final boolean onQueryTextChange(String queryText) {
        new SearchFilter(adapter).filter(queryText);
        return false;
    }
}

package unnamed;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchViewClickListener implements View.OnClickListener {
    
    public final int mode;
    public final SearchView searchView;
    
    public SearchViewClickListener(SearchView searchView, int mode) {
        this.mode = mode;
        this.searchView = searchView;
    }
    
    @Override
    public final void onClick(View view) {
        // Mode 0 clears l and then calls i, and mode 1 calls k. Any other value calls q.j unless D
        // is HIDDEN or HIDING.
        switch (mode) {
            case 0:
                searchView.l.setText("");
                searchView.i();
                return;
            case 1:
                int i = SearchView.F;
                searchView.k();
                return;
            default:
                int i2 = SearchView.F;
                if (searchView.D.equals(SearchView.TransitionState.HIDDEN) || searchView.D.equals(SearchView.TransitionState.HIDING)) {
                    return;
                }
                searchView.q.j();
                return;
        }
    }
}

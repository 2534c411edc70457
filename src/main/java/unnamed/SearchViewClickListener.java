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
        // Mode 0 clears the text and then shows the keyboard, and mode 1 shows the search view. Any
        // other value hides it unless it is HIDDEN or HIDING.
        switch (mode) {
            case 0:
                searchView.editText.setText("");
                searchView.requestFocusAndShowKeyboard();
                return;
            case 1:
                searchView.show();
                return;
            default:
                if (searchView.currentTransitionState.equals(SearchView.TransitionState.HIDDEN) || searchView.currentTransitionState.equals(SearchView.TransitionState.HIDING)) {
                    return;
                }
                searchView.searchViewAnimationHelper.hide();
                return;
        }
    }
}

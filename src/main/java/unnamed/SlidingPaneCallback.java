/*
 * Back-press callback tied to a SlidingPaneLayout, which is given directly for kind 0 or taken
 * from a PreferenceHeaderFragmentCompat's T() for kind 1. Each constructor adds the callback to
 * the layout's p collection. Opening the panel enables the callback, closing it disables it, and a
 * back press calls a() on the layout. The two kinds differ only in how they reach the layout.
 */
package unnamed;

import android.view.View;

import androidx.preference.PreferenceHeaderFragmentCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public final class SlidingPaneCallback extends BackPressedCallback implements PaneSlideListener {
    public final int kind;
    public final Object owner;

    public SlidingPaneCallback(PreferenceHeaderFragmentCompat fragment) {
        super(true);
        this.kind = 1;
        this.owner = fragment;
        ((SlidingPaneLayout) fragment.T()).p.add(this);
    }

    @Override
    public final void onPanelOpened(View view) {
        int kind = this.kind;
        // view.getClass() throws if view is null. Both switch branches do the same thing.
        view.getClass();
        switch (kind) {
            case 0:
                setEnabled(true);
                return;
            default:
                setEnabled(true);
                return;
        }
    }

    @Override
    public final void onPanelSlide(View view) {
        int kind = this.kind;
        // Beyond the null check, slide events are ignored.
        view.getClass();
    }

    @Override
    public final void onPanelClosed(View view) {
        int kind = this.kind;
        view.getClass();
        switch (kind) {
            case 0:
                setEnabled(false);
                return;
            default:
                setEnabled(false);
                return;
        }
    }

    @Override
    public final void handleOnBackPressed() {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                {
                    ((SlidingPaneLayout) owner).a();
                    return;
                }
            default:
                {
                    ((SlidingPaneLayout) ((PreferenceHeaderFragmentCompat) owner).T()).a();
                    return;
                }
        }
    }

    public SlidingPaneCallback(SlidingPaneLayout slidingPane) {
        super(true);
        this.kind = 0;
        this.owner = slidingPane;
        slidingPane.p.add(this);
    }
}

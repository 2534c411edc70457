/*
 * Gives the x translation a view slides to when it leaves the scene: its current translationX
 * moved by the scene root's full width. Sides 0 and 2 always go left and right. Side 1 and any
 * other value follow layout direction, so start maps to left and end to right in left-to-right
 * layouts, and both swap in right-to-left layouts.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** Computes the horizontal position a view slides to when it leaves the scene. */
public final class SlideDistanceProvider extends SlideCalculator {
    public final int side;

    public SlideDistanceProvider(int side) {
        super();
        this.side = side;
    }

    @Override
    public float calculateHiddenX(ViewGroup sceneRoot, View view) {
        // For example, with a root 1080 px wide and a translationX of 20, left gives -1060 and
        // right gives 1100.
        switch (side) {
            case 0:
                // left
                return view.getTranslationX() - sceneRoot.getWidth();
            case 1:
                // start
                if (sceneRoot.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    return view.getTranslationX() + sceneRoot.getWidth();
                } else {
                    return view.getTranslationX() - sceneRoot.getWidth();
                }
            case 2:
                // right
                return view.getTranslationX() + sceneRoot.getWidth();
            default:
                // end
                if (sceneRoot.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    return view.getTranslationX() - sceneRoot.getWidth();
                } else {
                    return view.getTranslationX() + sceneRoot.getWidth();
                }
        }
    }
}

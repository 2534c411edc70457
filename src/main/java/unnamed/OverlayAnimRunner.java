/*
 * Runnable that slides layout.f vertically after calling layout.d(). Mode 0 brings its
 * translationY back to 0, and any other mode moves it up by its full height. The new animation is
 * stored in layout.y, with layout.z as its listener.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class OverlayAnimRunner implements Runnable {

    public final ActionBarOverlayLayout layout;
    public final int mode;

    public OverlayAnimRunner(ActionBarOverlayLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                layout.d();
                layout.y = layout.f.animate().translationY(0.0f).setListener(layout.z);
                break;
            default:
                layout.d();
                // The height is read when the task runs, so a height of 120 px animates
                // translationY to -120.
                layout.y = layout.f.animate().translationY(-layout.f.getHeight()).setListener(layout.z);
                break;
        }
    }
}

/*
 * Supplies a ShapeableImageView's outline from its shape. When n is null the outline is left
 * untouched. Otherwise m is built from n on first use, g is rounded into a Rect reused on every
 * call, and m writes its outline for those bounds.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

public final class ShapeableOutlineProvider extends ViewOutlineProvider {
    public final ShapeableImageView view;
    public final Rect bounds = new Rect();

    public ShapeableOutlineProvider(ShapeableImageView view) {
        this.view = view;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        if (this.view.n == null) {
            return;
        }
        if (this.view.m == null) {
            this.view.m = new ShadowHelper(this.view.n);
        }
        this.view.g.round(this.bounds);
        this.view.m.setBounds(this.bounds);
        this.view.m.getOutline(outline);
    }
}

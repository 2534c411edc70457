/*
 * Decides whether a FrameLayout clips to its outline. The constructor installs a cd instance as
 * the outline provider. updateOutline recomputes clipInset and clipped from the inherited fields
 * c, d, a and b, then switches clipping on or off and redraws.
 */
package unnamed;

import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

public final class MaterialShapeOutline extends OutlineProviderBase {
    
    public boolean clipped;
    public float clipInset;
    
    public MaterialShapeOutline(FrameLayout layout) {
        this.clipped = false;
        this.clipInset = 0f;
        setupOutline(layout);
    }
    
    private void setupOutline(View view) {
        view.setOutlineProvider(new cd(1, this));
    }
    
    @Override
    public final void updateOutline(FrameLayout layout) {
        // This is the default inset, taken before any branch runs. The one-sided cases below
        // overwrite it with the amount they extend d by.
        clipInset = (c != null && d != null) ? c.f.a(d) : 0f;
        boolean shouldClip = !d.isEmpty() && c != null && c.f(d);
        boolean canClip = false;
        
        if (shouldClip) {
            canClip = true;
        } else if (!d.isEmpty() && c != null && b && !c.f(d)
                && c.a instanceof hi0 && c.b instanceof hi0 && c.d instanceof hi0 && c.c instanceof hi0) {
            // Example: topLeft 0, bottomRight 0 and topRight = bottomLeft = 8 takes the first
            // branch. It moves d's left edge 8 further left, sets clipInset to 8 and marks the
            // outline clipped. Values that match no branch leave canClip false.
            float topLeft = c.e.a(d);
            float topRight = c.f.a(d);
            float bottomRight = c.h.a(d);
            float bottomLeft = c.g.a(d);
            if (topLeft == 0f && bottomRight == 0f && topRight == bottomLeft) {
                // Left
                d.set(d.left - topRight, d.top, d.right, d.bottom);
                clipInset = topRight;
                canClip = true;
            } else if (topLeft == 0f && topRight == 0f && bottomRight == bottomLeft) {
                // Top
                d.set(d.left, d.top - bottomRight, d.right, d.bottom);
                clipInset = bottomRight;
                canClip = true;
            } else if (topRight == 0f && bottomLeft == 0f && topLeft == bottomRight) {
                // Right
                d.set(d.left, d.top, d.right + topLeft, d.bottom);
                clipInset = topLeft;
                canClip = true;
            } else if (bottomRight == 0f && bottomLeft == 0f && topLeft == topRight) {
                // Bottom
                d.set(d.left, d.top, d.right, d.bottom + topLeft);
                clipInset = topLeft;
                canClip = true;
            }
        }
        clipped = canClip;
        // isClipEnabled is true unless clipped is set and a is false. Only in that case is
        // clip-to-outline turned on, with just the outline invalidated. Otherwise clipping is off
        // and the whole view redraws.
        layout.setClipToOutline(!isClipEnabled());
        if (isClipEnabled()) {
            layout.invalidate();
        } else {
            layout.invalidateOutline();
        }
    }
    
    @Override
    public final boolean isClipEnabled() {
        return !clipped || a;
    }
}

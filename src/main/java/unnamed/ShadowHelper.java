/*
 * An abstract Drawable whose subclasses keep their shadow inputs in drawableState. They take
 * elevation through setElevation and redraw through refresh after that state changes.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A background drawable that draws a shadow for its elevation and, when its card attributes
 * say so, for the elevation of the views above it.
 */
public abstract class ShadowHelper extends Drawable {
    /**
     * The reference is final, so callers change its fields in place and then call refresh.
     */
    public final DrawableState drawableState = new DrawableState();

    public abstract void setElevation(float elevation);

    /**
     * Redraws with the current drawableState.
     */
    public abstract void refresh();

    public static final class DrawableState {
        public CardAttributes cardAttrs;
        // Summed elevation of the ancestor views
        public float offset;
    }
}

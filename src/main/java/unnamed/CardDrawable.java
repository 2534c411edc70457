/*
 * An abstract Drawable that carries the card's shape settings as public fields and leaves
 * recomputing the bounds to subclasses.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The rounded background of a card: corner radius, shadow size and whether it pads itself.
 */
public abstract class CardDrawable extends Drawable {
    public float radius;
    public float shadowSize;
    public boolean addPadding;
    public boolean preventOverlap;

    /**
     * Recomputes the drawing bounds; null means the current bounds.
     */
    public abstract void updateBounds(Rect bounds);
}

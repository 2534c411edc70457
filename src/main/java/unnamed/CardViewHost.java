/*
 * An abstract pair of untyped references, with the padding setter left to subclasses; callers must
 * cast drawable and view.
 */
package unnamed;

/**
 * Joins a card view to its rounded background drawable, and sets the card's content padding.
 */
public abstract class CardViewHost {
    public Object drawable;
    public Object view;

    public abstract void setPadding(int left, int top, int right, int bottom);
}

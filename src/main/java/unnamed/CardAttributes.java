/*
 * A mutable flag holder, false until set.
 */
package unnamed;

/**
 * Whether a card's shadow follows the elevation of its ancestors.
 */
public class CardAttributes {
    public boolean enabled;
}

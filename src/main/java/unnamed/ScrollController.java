/*
 * Lets a scrolling view have its user scrolling turned off and on.
 */
package unnamed;

/**
 * A scrolling view whose user scrolling can be switched off and on.
 */
public interface ScrollController {
    void setScrollingEnabled(boolean enabled);
}

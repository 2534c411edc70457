/*
 * Exposes a view's reveal circle for RevealProperty to read and write.
 */
package unnamed;

/**
 * A view that can be revealed in a growing circle.
 */
public interface RevealView {

    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo revealInfo);
}

/*
 * Leaves the search itself to subclasses; findFocus takes a direction, a second flag and a node.
 */
package unnamed;

/**
 * A focus root that can look for the next focus node, searching down or up the tree.
 */
public abstract class FocusRootImpl implements FocusRoot {

    public abstract FocusResult findFocus(boolean searchDown, boolean secondFlag, FocusNode result);
}

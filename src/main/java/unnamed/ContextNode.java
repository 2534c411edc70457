/*
 * Links listeners into a tree that can be walked upward one parent at a time.
 */
package unnamed;

/**
 * A listener that knows its parent; the root has none.
 */
public interface ContextNode extends BaseListener {

    ContextNode getParent();
}

/*
 * Holds one shared object used as a lookup key; only its identity matters.
 */
package unnamed;

/**
 * The key a context is asked for its parent node with.
 */
public final class ContextKeys {
    public static final Object KEY = new Object();
}

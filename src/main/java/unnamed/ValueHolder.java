/*
 * Callers read and write the one public field directly; it starts out null.
 */
package unnamed;

/**
 * A mutable box for one value.
 */
public final class ValueHolder {
    public Object value;
}

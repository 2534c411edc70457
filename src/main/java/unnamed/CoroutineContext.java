/*
 * Defines the three operations every context offers; EmptyCoroutineContext is the neutral one, and
 * ContextMerger combines contexts through plus.
 */
package unnamed;

import java.util.function.BiFunction;

/**
 * A context made of elements: one can be looked up by key, all can be folded, and two contexts
 * add up, the right one winning for the same key.
 */
public abstract class CoroutineContext {

    public abstract Object get(Object key);

    public abstract Object fold(Object initial, BiFunction<Object, Object, Object> operation);

    public abstract CoroutineContext plus(CoroutineContext context);
}

/*
 * Serves as the operation of a fold that builds a context: each call adds the next element to the
 * result so far with plus, so the element wins for a shared key.
 */
package unnamed;

import java.util.function.BiFunction;

/**
 * Folds a context into a new one, element by element. holder keeps the right-hand context of the
 * merge, which is added last.
 */
public final class ContextMerger implements BiFunction<Object, Object, Object> {
    public final ValueHolder holder;
    public final boolean removeOriginalElement;

    public ContextMerger(ValueHolder holder, boolean removeOriginalElement) {
        this.holder = holder;
        this.removeOriginalElement = removeOriginalElement;
    }

    @Override
    public Object apply(Object result, Object element) {
        // Both arguments must be CoroutineContext, or the casts throw ClassCastException.
        return ((CoroutineContext) result).plus((CoroutineContext) element);
    }
}

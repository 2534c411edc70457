/*
 * Acts as the identity of context addition: it holds no elements, folding it gives the initial
 * value untouched, and adding a context to it gives that context itself.
 */
package unnamed;

import java.util.function.BiFunction;

/**
 * The empty context, the start of a fold that builds a context.
 */
public final class EmptyCoroutineContext extends CoroutineContext {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public Object get(Object key) {
        return null;
    }

    @Override
    public Object fold(Object initial, BiFunction<Object, Object, Object> operation) {
        return initial;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return context;
    }
}

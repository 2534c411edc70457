package unnamed;

import java.util.function.BiFunction;

/**
 * The empty context, the start of a fold that builds a context.
 */
public final class EmptyCoroutineContext extends CoroutineContextElement {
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
    public CoroutineContextElement plus(CoroutineContextElement context) {
        return context;
    }
}

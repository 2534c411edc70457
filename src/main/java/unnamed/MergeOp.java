/*
 * Two folding functions over contexts, each taking the result so far and the next element.
 */
package unnamed;

import java.util.function.BiFunction;

/**
 * The folds of a context merge. LEFT tells whether a context holds elements that must be copied
 * for a child (this program has none); RIGHT adds each element to the result.
 */
public final class MergeOp {
    /**
     * LEFT returns the accumulator unchanged, so a fold with it ends on its start value.
     */
    public static final BiFunction<Object, Object, Object> LEFT = (result, element) -> result;
    /**
     * Both arguments are cast to CoroutineContext; any other type throws ClassCastException.
     */
    public static final BiFunction<Object, Object, Object> RIGHT =
            (result, element) -> ((CoroutineContext) result).plus((CoroutineContext) element);
}

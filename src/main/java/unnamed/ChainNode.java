/*
 * Implements an immutable, left-nested chain of scope elements keyed by ScopeKey. Each node pairs
 * an inner context with one element, and the innermost left is itself a single element. Lookups
 * and removals walk leftward from the rightmost element, while fold visits elements leftmost
 * first. Equality ignores order: it compares element counts and per-key matches, and hashCode sums
 * the parts to agree with it. Serialization goes through a proxy that holds the elements in fold
 * order.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class ChainNode implements ScopeContext, Serializable {
    private final ScopeContext left;
    private final ScopeElement element;

    /**
     * The getClass calls throw NullPointerException on a null argument before any field is set.
     */
    public ChainNode(ScopeContext left, ScopeElement element) {
        left.getClass();
        element.getClass();
        this.left = left;
        this.element = element;
    }

    @Override
    public final ScopeContext remove(ScopeKey key) {
        key.getClass();
        if (this.element.find(key) != null) {
            return this.left;
        }
        ScopeContext newLeft = this.left.remove(key);
        if (newLeft == this.left) {
            return this;
        }
        ScopeElement element = this.element;
        return newLeft == EmptyScopeContext.INSTANCE ? element : new ChainNode(newLeft, element);
    }

    @Override
    public final int hashCode() {
        return this.left.hashCode() + this.element.hashCode();
    }

    @Override
    public final ScopeElement find(ScopeKey key) {
        key.getClass();
        ChainNode node = this;
        while (true) {
            ScopeElement element = node.element.find(key);
            if (element != null) {
                return element;
            }
            ScopeContext left = node.left;
            if (!(left instanceof ChainNode)) {
                return left.find(key);
            }
            node = (ChainNode) left;
        }
    }

    @Override
    public final ScopeContext plus(ScopeContext context) {
        return context == EmptyScopeContext.INSTANCE ? this : (ScopeContext) context.fold(this, new ContextFoldStep(1));
    }

    @Override
    public final String toString() {
        return "[" + ((String) fold("", new ContextFoldStep(0))) + "]";
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof ChainNode)) {
                return false;
            }
            ChainNode chain = (ChainNode) other;
            return chain.depth() == depth() && containsAll(chain);
        }
        return true;
    }

    private final boolean containsAll(ChainNode chain) {
        ChainNode node = this;
        while (true) {
            ScopeElement element = node.element;
            if (!MathUtil.areEqual(chain.find(element.getKey()), element)) {
                return false;
            }
            ScopeContext left = node.left;
            if (!(left instanceof ChainNode)) {
                ScopeElement element2 = (ScopeElement) left;
                return MathUtil.areEqual(chain.find(element2.getKey()), element2);
            }
            node = (ChainNode) left;
        }
    }

    @Override
    public final Object fold(Object acc, BinaryFunction fn) {
        return fn.invoke(this.left.fold(acc, fn), this.element);
    }

    /**
     * Starts at 2 because the outermost node's element and the innermost element both count. For
     * node(node(a,b),c), one more ChainNode on the left gives 3.
     */
    public final int depth() {
        int count = 2;
        ChainNode node = this;
        while (true) {
            ScopeContext left = node.left;
            node = left instanceof ChainNode ? (ChainNode) left : null;
            if (node == null) {
                return count;
            }
            count++;
        }
    }

    // Serialized through a proxy that holds every element of the chain.
    private final Object writeReplace() {
        int size = depth();
        final ScopeContext[] elements = new ScopeContext[size];
        final IntRef index = new IntRef();
        fold(Unit.INSTANCE, new BinaryFunction() {
            @Override
            public final Object invoke(Object acc, Object element) {
                int idx = index.element;
                index.element = idx + 1;
                elements[idx] = (ScopeContext) element;
                return acc;
            }
        });
        // The fold must have visited exactly depth() elements; otherwise the array is not fully
        // filled.
        if (!(index.element == size)) {
            Preconditions.fail("Check failed.");
            return null;
        }
        return new SerializedChain(elements);
    }

    private final void readObject(ObjectInputStream stream) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization is supported via proxy only");
    }
}

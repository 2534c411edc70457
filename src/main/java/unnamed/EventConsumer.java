/*
 * A one-method callback that receives one untyped value.
 */
package unnamed;

/**
 * Takes one value handed to it (TaskRunnable case 7).
 */
public interface EventConsumer {
    void accept(Object value);
}

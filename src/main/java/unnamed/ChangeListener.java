/*
 * Receives an item range change with a payload, or a full reset.
 */
package unnamed;

public abstract class ChangeListener {
    public abstract void onRangeChanged(int positionStart, int itemCount, Object payload);

    public abstract void onReset();
}

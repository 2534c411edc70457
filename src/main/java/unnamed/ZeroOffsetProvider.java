/*
 * OffsetSource whose offset is always zero, whatever the controller holds.
 */
package unnamed;

public final class ZeroOffsetProvider extends OffsetSource {

    public ZeroOffsetProvider(OffsetOwner controller) {
        super(controller);
    }

    @Override
    public final float getOffset() {
        return 0.0f;
    }
}

/*
 * Adapts a ForwardTarget to a zero-argument function: invoke() calls forward() on the target and
 * returns EmptyResult.INSTANCE.
 */
package unnamed;

public final class ForwardCallback extends FunctionBase implements BackProgressHandler {
    final ForwardTarget target;

    public ForwardCallback(ForwardTarget target) {
        super(0);
        this.target = target;
    }

    @Override
    public final Object invoke() {
        this.target.forward();
        return EmptyResult.INSTANCE;
    }
}

package unnamed;

public final class ForwardCallback extends FunctionBase implements BackProgressHandler {
    final ForwardTarget this$0;

    public ForwardCallback(ForwardTarget target) {
        super(0);
        this.this$0 = target;
    }

    @Override
    public final Object invoke() {
        // Always returns EmptyResult.INSTANCE after forwarding, so no value is passed back.
        this.this$0.forward();
        return EmptyResult.INSTANCE;
    }
}

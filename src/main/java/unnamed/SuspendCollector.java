/*
 * Collects the delegate through a CollectorWrapper sharing a ValueHolder that starts at
 * Prefs.UNSET. COROUTINE_SUSPENDED is passed back unchanged, and any other result becomes
 * UnitResult.INSTANCE.
 */
package unnamed;

public final class SuspendCollector implements ValueFlow {
    public final SuspendFunction delegate;

    public SuspendCollector(SuspendFunction suspendFunction) {
        this.delegate = suspendFunction;
    }

    @Override
    public final Object collect(FlowSink sink, BaseListener listener) {
        ValueHolder previous = new ValueHolder();
        previous.element = Prefs.UNSET;
        CollectorWrapper wrapper = new CollectorWrapper(this, previous, sink);
        Object result = this.delegate.collect(wrapper, listener);
        return result == CoroutineState.COROUTINE_SUSPENDED ? result : UnitResult.INSTANCE;
    }
}

package unnamed;

/**
 * Cancellation handle for a registered callback. Cancelling removes the callback from its
 * registry, clears the registry's active callback if it was this one, and detaches this handle.
 */
public final class SubscriptionCanceller implements Cancellable {

    public final CallbackRegistry owner;
    public final RegisteredCallback entry;

    public SubscriptionCanceller(CallbackRegistry owner, RegisteredCallback entry) {
        // Fails fast with a NullPointerException on a null entry, before any field is assigned.
        entry.getClass();
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void cancel() {
        CallbackRegistry owner = this.owner;
        CallbackQueue subscribers = owner.callbacks;
        RegisteredCallback entry = this.entry;
        subscribers.remove(entry);
        // The active callback is cleared only when it is this entry, so other registrations keep
        // running.
        if (ObjectUtils.areEqual(owner.activeCallback, entry)) {
            entry.getClass();
            owner.activeCallback = null;
        }
        entry.getClass();
        entry.cancellables.remove(this);
        // The listener runs once and is then cleared, so a repeat cancel finds nothing to invoke
        // unless it was set again.
        Action in = entry.changeListener;
        if (in != null) {
            in.invoke();
        }
        entry.changeListener = null;
    }
}

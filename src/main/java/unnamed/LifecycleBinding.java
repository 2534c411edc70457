/*
 * Registers a saved-state provider under key in a StateRegistry and ties it to a lifecycle. attach
 * sets attached, starts observing and registers the provider. On ON_DESTROY the observer clears
 * attached and removes itself, so attach may run again.
 */
package unnamed;

import java.io.Closeable;

public final class LifecycleBinding implements StateObserver, Closeable {
    public final String key;
    public final StateHandle provider;
    public boolean attached;

    public LifecycleBinding(String key, StateHandle provider) {
        this.key = key;
        this.provider = provider;
    }

    @Override // unnamed.StateObserver
    public final void onStateChanged(LifecycleHolder source, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_DESTROY) {
            this.attached = false;
            source.getLifecycle().removeObserver(this);
        }
    }

    public final void attach(StateRegistry owner, ObservableLifecycle lifecycle) {
        // Each getClass call throws NullPointerException on a null argument before any state
        // changes.
        owner.getClass();
        lifecycle.getClass();
        if (this.attached) {
            Preconditions.fail("Already attached to lifecycleOwner");
            return;
        }
        this.attached = true;
        lifecycle.addObserver(this);
        StateProvider provided = this.provider.savedStateProvider;
        owner.registerProvider(this.key, provided);
    }

    public final void close() {
    }
}

/*
 * Holds one lifecycle state, starting at INITIALIZED, and sets it straight to each handled event's
 * target state as the events come in.
 */
package unnamed;

/**
 * The lifecycle of the whole process: the state its events have led to.
 */
public final class LifecycleRegistry {
    public LifecycleState state = LifecycleState.INITIALIZED;

    public void handleEvent(LifecycleEvent event) {
        state = event.getTargetState();
    }
}

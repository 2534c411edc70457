/*
 * Declaration order fixes the ordinals: DESTROYED is lowest and RESUMED is highest.
 */
package unnamed;

/**
 * Lifecycle states, in order.
 */
public enum LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}

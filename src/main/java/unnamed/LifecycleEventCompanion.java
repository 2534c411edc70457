package unnamed;

/**
 * LifecycleEvent's companion object; nothing in the program calls its members.
 */
public final class LifecycleEventCompanion {
}

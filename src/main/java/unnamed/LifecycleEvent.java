package unnamed;

/** Lifecycle events. */
public enum LifecycleEvent {
  ON_CREATE,
  ON_START,
  ON_RESUME,
  ON_PAUSE,
  ON_STOP,
  ON_DESTROY,
  /** Stands for any event; it has no target state. */
  ON_ANY;

  public static final LifecycleEventCompanion Companion = new LifecycleEventCompanion();

  /** Returns the state reached after this event. */
  public final LifecycleState getTargetState() {
    LifecycleState state;

    switch (this) {
      // ON_STOP leads back down to CREATED, and ON_PAUSE back to STARTED.
      case ON_CREATE:
      case ON_STOP:
        state = LifecycleState.CREATED;
        break;
      case ON_START:
      case ON_PAUSE:
        state = LifecycleState.STARTED;
        break;
      case ON_RESUME:
        state = LifecycleState.RESUMED;
        break;
      case ON_DESTROY:
        state = LifecycleState.DESTROYED;
        break;
      default:
        state = null;

        Checks.fail(this, " has no target state");
        break;
    }

    return state;
  }
}

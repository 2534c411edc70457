package unnamed;

/**
 * Carries the settings fragment to a task run later on the main thread.
 */
public final class SetupHolder {
    public final Object setup;

    public SetupHolder(Object setup) {
        this.setup = setup;
    }
}

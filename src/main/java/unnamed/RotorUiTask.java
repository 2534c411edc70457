/*
 * Adds no behaviour of its own; the kind passed to ConnectionTask chooses what runs.
 */
package unnamed;

/**
 * The status refresh posted when a rotor reply first shows the rotor is there (kinds 3 to 7):
 * ConnectionTask's main-thread kinds.
 */
public final class RotorUiTask extends ConnectionTask {
    public RotorUiTask(RotorController controller, int kind) {
        super(controller, kind);
    }
}

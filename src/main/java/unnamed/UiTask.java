/*
 * A Runnable whose run calls Setup's static rotor connection summary refresh; the constructor
 * stores the given kind in a final field.
 */
package unnamed;

import com.calledor.satellite.Setup;

/**
 * Main-thread refresh of the rotor's status in the settings (kind 12), posted while a reply of an
 * unknown rotor type arrives.
 */
public final class UiTask implements Runnable {
    public final int kind;

    public UiTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        Setup.updateRotorConnectionSummary();
    }
}

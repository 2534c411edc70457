/*
 * Carries, as one immutable number in state, which Bluetooth radio link came up.
 */
package unnamed;

/**
 * A Bluetooth radio link that came up, for the settings page: 1 radio 1, 2 radio 2.
 */
public final class ConnectionStatus {
    public final int state;

    public ConnectionStatus(int state) {
        this.state = state;
    }
}

package unnamed;

/**
 * Outcome of a Bluetooth connection attempt for the settings page: 1 connected automatically, 2
 * connected by hand.
 */
public final class ConnectionStatus {
    public final int state;

    public ConnectionStatus(int state) {
        this.state = state;
    }
}

/*
 * Wraps a Connection so toString prints it as Removed[connection].
 */
package unnamed;

public final class RemovedMarker {
    public final Connection connection;

    public RemovedMarker(Connection connection) {
        this.connection = connection;
    }

    public final String toString() {
        return "Removed[" + this.connection + ']';
    }
}

package unnamed;

/**
 * How a view keeps its state in step; index 0 is DefaultSyncStrategy, 1 ModeSyncStrategy.
 */
public interface SyncStrategy {
}

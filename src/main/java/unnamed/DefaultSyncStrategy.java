package unnamed;

/**
 * Sync strategy 0.
 */
public class DefaultSyncStrategy implements SyncStrategy {
}

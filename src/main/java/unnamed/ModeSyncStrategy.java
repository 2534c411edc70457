package unnamed;

/**
 * Sync strategy 1.
 */
public class ModeSyncStrategy implements SyncStrategy {
}

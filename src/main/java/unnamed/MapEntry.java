/*
 * Holds two flags; pinned is boxed, so it may also be null.
 */
package unnamed;

/**
 * A map value that may be pinned or hidden.
 */
public class MapEntry {
    public Boolean pinned;
    public boolean hidden;
}

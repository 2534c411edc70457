package unnamed;

/**
 * A listener in a parent chain.
 */
public interface BaseListener {
}

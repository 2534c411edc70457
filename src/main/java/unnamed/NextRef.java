package unnamed;

/**
 * What a segment's next link holds when it is not the closed marker.
 */
public interface NextRef {
}

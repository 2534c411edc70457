package unnamed;

/**
 * The root of a focus tree that a focus search starts from.
 */
public interface FocusRoot {
}

package unnamed;

/**
 * What a focus search found.
 */
public class FocusResult {
}

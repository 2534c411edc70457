package unnamed;

/**
 * One node of a focus tree.
 */
public class FocusNode {
}

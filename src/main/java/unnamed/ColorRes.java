/*
 * Holds a resource id from R in a mutable static field.
 */
package unnamed;

/**
 * Colour ids of the dial and map texts, as in R.
 */
public abstract class ColorRes {
    public static int circle = R.color.circle;
}

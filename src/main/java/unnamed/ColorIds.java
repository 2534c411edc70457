/*
 * Holds a resource id from R in a mutable static field.
 */
package unnamed;

/**
 * Colour ids of the variable texts, as in R.
 */
public abstract class ColorIds {
    public static int variableTextColor = R.color.variableTextColor;
}

/*
 * Exposes the world map drawable id as a static field for map drawing code.
 */
package unnamed;

/**
 * Drawable ids of the pass map backgrounds, as in R.
 */
public abstract class DrawableIds {
    public static int worldmap_china = R.drawable.worldmap_china;
}

/*
 * Copies two drawable ids into static fields so other code can read them.
 */
package unnamed;

/**
 * Drawable ids of the notification icon and the map marker, as in R.
 */
public abstract class DrawableResources {
    public static int blue_arrow = R.drawable.blue_arrow;
    public static int icon = R.drawable.icon;
}

/*
 * Forwards to Context.getColor, which resolves the colour through the context's theme and throws
 * for an unknown id.
 */
package unnamed;

import android.content.Context;

/**
 * Colour of a resource id in the context's theme.
 */
public final class ColorUtils {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}

/*
 * Wraps a context in a ThemeContextWrapper carrying the materialThemeOverlay resource read from
 * the view's attributes and styles. It skips the wrap when no overlay is set or the context is
 * already a wrapper with that same overlay. The new wrapper also has the view's android:theme
 * applied on top, or the library theme attribute when android:theme is unset.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public abstract class ThemeOverlays {
    public static final int[] themeAttrs = {android.R.attr.theme, AttrResources.theme};
    public static final int[] overlayAttrs = {AttrResources.materialThemeOverlay};

    public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayResId = array.getResourceId(0, 0);
        array.recycle();
        // Skipping a matching wrapper stops repeated calls from nesting one wrapper inside
        // another.
        int alreadyWrapped = context instanceof ThemeContextWrapper && ((ThemeContextWrapper) context).themeResId == overlayResId ? 1 : 0;
        if (overlayResId != 0 && alreadyWrapped == 0) {
            ThemeContextWrapper wrapper = new ThemeContextWrapper(context, overlayResId);
            // Read without defStyleAttr or defStyleRes, unlike the overlay lookup above.
            TypedArray themeArray = context.obtainStyledAttributes(attrs, themeAttrs);
            int themeRes = themeArray.getResourceId(0, 0);
            int materialThemeRes = themeArray.getResourceId(1, 0);
            themeArray.recycle();
            if (themeRes == 0) {
                themeRes = materialThemeRes;
            }
            if (themeRes != 0) {
                // force true lets these theme values replace ones the overlay already set.
                wrapper.getTheme().applyStyle(themeRes, true);
            }
            return wrapper;
        }
        return context;
    }
}

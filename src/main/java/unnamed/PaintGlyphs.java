/*
 * Static wrapper over Paint.hasGlyph, reporting whether the paint's font can render str.
 */
package unnamed;

import android.graphics.Paint;

public abstract class PaintGlyphs {
    public static boolean hasGlyph(Paint paint, String str) {
        return paint.hasGlyph(str);
    }
}

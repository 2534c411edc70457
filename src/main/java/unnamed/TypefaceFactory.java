/*
 * A shared, stateless instance that opens the font read-only through the content resolver and
 * builds the typeface from its descriptor. The descriptor is closed after building.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

/**
 * Builds a typeface from the first font of a provider's result.
 */
public final class TypefaceFactory {
    public static final TypefaceFactory impl = new TypefaceFactory();

    public Typeface createTypeface(Context context, FontResult[] fonts, int style) {
        // Only fonts[0] is read. An empty array, a null descriptor or any read failure returns
        // null.
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(fonts[0].path, "r")) {
            // The style argument is not used here.
            return new Typeface.Builder(fd.getFileDescriptor()).build();
        } catch (Exception e) {
            return null;
        }
    }
}

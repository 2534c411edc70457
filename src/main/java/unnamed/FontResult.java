/*
 * Immutable pair of a provider status code and the font's URI; EmojiFontLoader leaves the URI null
 * when no font was found.
 */
package unnamed;

import android.net.Uri;

/**
 * One font a font provider returned: its status (0 is found) and where to read it.
 */
public final class FontResult {
    public final int statusCode;
    public final Uri path;

    public FontResult(int statusCode, Uri path) {
        this.statusCode = statusCode;
        this.path = path;
    }
}

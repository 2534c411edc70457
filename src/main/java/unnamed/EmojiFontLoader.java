/*
 * Fetches a font family through FontsContract and turns the provider's answer into a FontResult.
 * callback is guarded by lock, so finish() can clear it from any thread.
 */
package unnamed;

import android.content.Context;
import android.provider.FontRequest;
import android.provider.FontsContract;

/**
 * Loads the emoji font from a font provider (SwitchTaskRunnable task 11) and reports it to the
 * callback; finish() drops the callback once either result is out.
 */
public final class EmojiFontLoader {
    public final Object lock = new Object();
    public final Context context;
    public final FontRequest request;
    public MathUtil callback;

    public EmojiFontLoader(Context context, FontRequest request, MathUtil callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    public FontResult loadFont() throws Exception {
        // fetchFonts blocks while the provider answers, so this must not run on the main thread;
        // the null cancellation signal means it cannot be cancelled.
        FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK || result.getFonts().length == 0) {
            // An OK status with no fonts becomes FONT_NOT_FOUND with no path; any other failing
            // status is passed on as it came.
            return new FontResult(result.getStatusCode() == FontsContract.FontFamilyResult.STATUS_OK ? FontsContract.Columns.RESULT_CODE_FONT_NOT_FOUND : result.getStatusCode(), null);
        }
        // Only the first font of the family is used.
        FontsContract.FontInfo font = result.getFonts()[0];
        return new FontResult(font.getResultCode(), font.getUri());
    }

    public void finish() {
        synchronized (lock) {
            callback = null;
        }
    }
}

/*
 * Collects unrelated static helpers, plus two instance fields that record how a font load ended,
 * set by onLoaded and onFailed.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;

/**
 * Small helpers shared by several classes.
 */
public final class MathUtil {

    /**
     * Whether the GPS provider is switched on; a device without one gives false.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager also gives false instead of throwing.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * value held within min..max.
     */
    public static int clamp(int value, int min, int max) {
        // Example: clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0; when min is above max,
        // the result is always min.
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Whether two exception messages are the same text.
     */
    public static boolean messageEquals(String message, String expected) {
        // equals is called on expected, so a null message gives false, while a null expected
        // throws NullPointerException.
        return expected.equals(message);
    }

    // The emoji font's loading result, kept for whoever waits on it.
    public Callbacks loaded;
    public Throwable failure;

    public void onLoaded(Callbacks font) {
        loaded = font;
    }

    public void onFailed(Throwable error) {
        failure = error;
    }
}

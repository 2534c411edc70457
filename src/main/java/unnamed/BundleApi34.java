/*
 * Forwards to the type-checked getParcelable, which gives null when the key is missing or its
 * value is not of the given type.
 */
package unnamed;

import android.os.Bundle;

/**
 * Bundle calls that exist from API 34.
 */
public final class BundleApi34 {

    public static <T> T getParcelable(Bundle bundle, String key, Class<T> type) {
        return bundle.getParcelable(key, type);
    }
}

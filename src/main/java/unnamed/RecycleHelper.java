/*
 * Owns one TypedArray until recycle hands it back.
 */
package unnamed;

import android.content.res.TypedArray;

/**
 * Holds a styled-attribute array until it is handed back.
 */
public final class RecycleHelper {
    public TypedArray array;

    public static void recycle(RecycleHelper helper) {
        if (helper.array != null) {
            helper.array.recycle();
            // Cleared after recycling, so a second call does nothing rather than recycle the same
            // array twice, which TypedArray rejects with an exception.
            helper.array = null;
        }
    }
}

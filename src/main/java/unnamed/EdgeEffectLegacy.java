/*
 * Applies a pull through the older two-argument onPull, which returns nothing, unlike
 * onPullDistance.
 */
package unnamed;

import android.widget.EdgeEffect;

/**
 * The EdgeEffect pull below API 31.
 */
public final class EdgeEffectLegacy {

    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}

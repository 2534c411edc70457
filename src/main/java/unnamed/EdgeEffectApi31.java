/*
 * Calls the distance-based EdgeEffect methods directly; callers must check the API level first.
 */
package unnamed;

import android.widget.EdgeEffect;

/**
 * EdgeEffect calls that exist from API 31.
 */
public final class EdgeEffectApi31 {

    public static float getDistance(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }

    public static float onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        // Gives back the part of the pull distance the effect consumed.
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }
}

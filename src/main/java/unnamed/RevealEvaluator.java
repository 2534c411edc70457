/*
 * Interpolates between two reveal circles for animators.
 */
package unnamed;

import android.animation.TypeEvaluator;

/**
 * Moves a reveal circle's centre and radius linearly between two circles.
 */
public final class RevealEvaluator {
    /**
     * Returns a new RevealInfo each frame; for example, a radius going from 0 to 100 at fraction
     * 0.5 gives 50, and the centres move the same way.
     */
    public static final TypeEvaluator<RevealInfo> EVALUATOR = (fraction, start, end) -> new RevealInfo(
            start.centerX + fraction * (end.centerX - start.centerX),
            start.centerY + fraction * (end.centerY - start.centerY),
            start.radius + fraction * (end.radius - start.radius));
}

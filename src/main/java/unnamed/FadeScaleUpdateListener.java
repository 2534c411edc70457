/*
 * Runs on every animator frame and writes the current animated value straight to the view of the
 * FadeScaleAnimator it holds; the mode, fixed at construction, picks the property.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

// Applies the animated value as alpha (mode 0) or as X/Y scale (other modes) to the target view
public final class FadeScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FadeScaleAnimator appearance;
    public final int mode;

    public FadeScaleUpdateListener(FadeScaleAnimator appearance, int mode) {
        this.mode = mode;
        this.appearance = appearance;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        TargetAnimation appearance = this.appearance;
        switch (mode) {
            case 0:
                // The animated value must be a Float, so the animator has to produce floats, e.g.
                // one built with ValueAnimator.ofFloat; anything else fails the cast.
                float alpha = ((Float) animation.getAnimatedValue()).floatValue();
                appearance.view.setAlpha(alpha);
                break;
            default:
                float scale = ((Float) animation.getAnimatedValue()).floatValue();
                View view = appearance.view;
                view.setScaleX(scale);
                view.setScaleY(scale);
                break;
        }
    }
}

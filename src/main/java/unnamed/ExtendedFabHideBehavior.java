/*
 * Runs the hide animation of an extended floating action button and keeps the button's visibility
 * and its w field in step with it. onAnimationStart cancels any animator the shared tracker still
 * holds, records the new one, shows the button and sets w to 1. onAnimationEnd clears the tracker,
 * sets w back to 0 and hides the button unless onAnimationCancel ran first. applyImmediately hides
 * the button with no animation.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class ExtendedFabHideBehavior extends FabVisibilityHandler {
    public final ExtendedFloatingActionButton button;
    public boolean cancelled;

    public ExtendedFabHideBehavior(
            ExtendedFloatingActionButton button, AnimatorTracker tracker) {
        super(button, tracker);
        this.button = button;
    }

    @Override
    public int getMotionSpecResource() {
        return R.animator.mtrl_extended_fab_hide_motion_spec;
    }

    @Override
    public void onAnimationCancel() {
        super.onAnimationCancel();
        cancelled = true;
    }

    @Override
    public void onAnimationEnd() {
        tracker.currentAnimator = null;
        button.w = 0;
        // A cancelled run leaves the button visible.
        if (!cancelled) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Animator previous = (Animator) tracker.currentAnimator;
        if (previous != null) {
            previous.cancel();
        }
        tracker.currentAnimator = animator;
        cancelled = false;
        button.setVisibility(View.VISIBLE);
        button.w = 1;
    }

    @Override
    public void applyImmediately() {
        button.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldSkip() {
        // Skips when the button is visible and w is 1, or when it is not visible and w is anything
        // other than 2.
        return button.getVisibility() == View.VISIBLE
                ? button.w == 1
                : button.w != 2;
    }
}

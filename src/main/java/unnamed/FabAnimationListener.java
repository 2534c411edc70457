/*
 * Keeps the owner's animState, currentAnimator and button visibility in step with one hide
 * animation. It also calls the optional hidden callback once the hide finishes without being
 * cancelled. Start sets animState 1 and shows the button, and end sets animState 0 and clears the
 * animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.VisibilityAwareImageButton;

/**
 * Tracks one hide animation on the owner. onAnimationEnd also runs after a cancel, so
 * state is reset either way.
 */
public final class FabAnimationListener extends AnimatorListenerAdapter {
    public final FloatingButtonHost owner;
    /**
     * Passed to the button's a(...) on each visibility change, and picks GONE rather than
     * INVISIBLE at the end.
     */
    public final boolean fromUser;
    public final SuspendFunction callback;
    public boolean cancelled;
    public FabAnimationListener(FloatingButtonHost owner, boolean fromUser, SuspendFunction callback) {
        super();
        this.owner = owner;
        this.fromUser = fromUser;
        this.callback = callback;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Only sets the flag. The end callback that follows checks it and skips hiding the button
        // and calling back.
        this.cancelled = true;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // The owner is cleared before the cancel check, so a cancelled run still leaves animState
        // 0 and no current animator.
        this.owner.animState = 0;
        this.owner.currentAnimator = null;
        if (!this.cancelled) {
            VisibilityAwareImageButton visibilityAwareImageButton = this.owner.imageButton;
            boolean fromUser = this.fromUser;
            // A hide the user asked for leaves the button gone, any other one invisible.
            visibilityAwareImageButton.a(fromUser ? View.GONE : View.INVISIBLE, fromUser);
            SuspendFunction callback = this.callback;
            // The callback is optional. Its owner is cast to MaterialUtils and its payload to
            // FloatingActionButton, so other types there throw ClassCastException.
            if (callback != null) {
                ((MaterialUtils) callback.owner).onButtonHidden((FloatingActionButton) callback.payload);
            }
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        // The button is made visible first so the hide can be seen. cancelled is cleared so a
        // listener reused for another run starts fresh.
        this.owner.imageButton.a(View.VISIBLE, this.fromUser);
        this.owner.animState = 1;
        this.owner.currentAnimator = animator;
        this.cancelled = false;
    }

}

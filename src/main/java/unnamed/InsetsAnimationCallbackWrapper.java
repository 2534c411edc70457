/*
 * Keeps a view visually in place while the window insets animate. onPrepare records the view's
 * screen Y in the host before the layout change. onStart measures the new Y and applies the
 * difference as translationY. onProgress passes the current insets and the per-animation states to
 * the host's dispatchProgress, and onEnd clears the translation. Per-animation state sits in a
 * HashMap keyed by the platform animation and is dropped when that animation ends.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class InsetsAnimationCallbackWrapper extends WindowInsetsAnimation.Callback {
    public ArrayList animations;
    public final HashMap animationStates = new HashMap();
    public List unmodifiableAnimations;
    public final InsetsHost viewHolder;

    public InsetsAnimationCallbackWrapper(InsetsHost insetsHost) {
        // Mode 0 is DISPATCH_MODE_STOP, so the animation is not dispatched on to child views.
        super(0);
        this.viewHolder = insetsHost;
    }

    /**
     * Lazily creates one state per animation. On API R and above it also wraps the platform
     * animation, so that onProgress can copy the fraction into it.
     */
    public final AnimationState getOrCreateState(WindowInsetsAnimation windowInsetsAnimation) {
        AnimationState animationState = (AnimationState) this.animationStates.get(windowInsetsAnimation);
        if (animationState != null) {
            return animationState;
        }
        AnimationState newState = new AnimationState(0, null, 0L);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            newState.compat = new AnimationCompatWrapper(windowInsetsAnimation);
        }
        this.animationStates.put(windowInsetsAnimation, newState);
        return newState;
    }

    @Override
    public void onEnd(WindowInsetsAnimation windowInsetsAnimation) {
        InsetsHost insetsHost = this.viewHolder;
        getOrCreateState(windowInsetsAnimation);
        ((View) insetsHost.view).setTranslationY(0.0f);
        this.animationStates.remove(windowInsetsAnimation);
    }

    @Override
    public void onPrepare(WindowInsetsAnimation windowInsetsAnimation) {
        InsetsHost insetsHost = this.viewHolder;
        getOrCreateState(windowInsetsAnimation);
        int[] location = (int[]) insetsHost.location;
        ((View) insetsHost.view).getLocationOnScreen(location);
        insetsHost.startY = location[1];
    }

    @Override
    public WindowInsets onProgress(WindowInsets windowInsets, List list) {
        if (this.animations == null) {
            // The list and its read-only view are built once and refilled on every frame, so the
            // host always receives the same unmodifiable list object.
            this.animations = new ArrayList(list.size());
            this.unmodifiableAnimations = Collections.unmodifiableList(this.animations);
        } else {
            this.animations.clear();
        }
        // Walks the platform list from last to first, so the states reach the host in reverse
        // order.
        for (int i = list.size() - 1; i >= 0; i--) {
            WindowInsetsAnimation windowInsetsAnimation = (WindowInsetsAnimation) list.get(i);
            AnimationState orCreateState = getOrCreateState(windowInsetsAnimation);
            orCreateState.compat.setFraction(windowInsetsAnimation.getFraction());
            this.animations.add(orCreateState);
        }
        CompatWindowInsets compatInsets = CompatWindowInsets.toCompat(null, windowInsets);
        this.viewHolder.dispatchProgress(compatInsets, this.unmodifiableAnimations);
        return compatInsets.toPlatform();
    }

    @Override
    public WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation windowInsetsAnimation, WindowInsetsAnimation.Bounds bounds) {
        InsetsHost insetsHost = this.viewHolder;
        getOrCreateState(windowInsetsAnimation);
        Insets2 fromPlatform = Insets2.fromPlatform(bounds.getLowerBound());
        Insets2 fromPlatform2 = Insets2.fromPlatform(bounds.getUpperBound());
        View view = (View) insetsHost.view;
        int[] location = (int[]) insetsHost.location;
        view.getLocationOnScreen(location);
        // Example: the view sat at Y 1200 before the keyboard opened and is now laid out at 800,
        // so translationY becomes 400 and the view is drawn where it was. onEnd later sets the
        // translation back to 0.
        view.setTranslationY(insetsHost.translationY = insetsHost.startY - location[1]);
        InsetsAnimations.noOp();
        return InsetsAnimations.createBounds(fromPlatform.toPlatform(), fromPlatform2.toPlatform());
    }
}

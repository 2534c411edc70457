/*
 * Animator update listener that reads each animated Float as an elevation. It applies that value
 * to elevationHelper and also to the app bar's background drawable when that drawable is a
 * ShadowHelper, so both follow the same elevation on every frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Iterator;

public final class AppBarAnimListener implements ValueAnimator.AnimatorUpdateListener {

    public final AppBarLayout appBar;
    public final ShadowHelper elevationHelper;

    public AppBarAnimListener(AppBarLayout appBar, ShadowHelper elevationHelper) {
        this.appBar = appBar;
        this.elevationHelper = elevationHelper;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int ignored = AppBarLayout.B;
        // The animator must produce Float values; any other type makes this cast throw
        // ClassCastException before any elevation is set.
        float elevation = (Float) animator.getAnimatedValue();
        elevationHelper.setElevation(elevation);
        AppBarLayout appBar = this.appBar;
        Drawable background = appBar.x;
        if (background instanceof ShadowHelper) {
            ((ShadowHelper) background).setElevation(elevation);
        }

        Iterator iterator = appBar.t.iterator();
        if (!iterator.hasNext()) {
            return;
        }

        iterator.next().getClass();
        Preconditions.check();
    }
}

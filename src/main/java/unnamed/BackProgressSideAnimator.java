/*
 * Animates a side-anchored container from back-gesture progress. updateScaleProgress widens or
 * narrows the view toward its gravity edge and squashes it vertically, counter-scaling direct
 * children so their content keeps its proportions. startSlideAnimation translates the view off
 * past its gravity edge by its scaled width plus margin. restoreScale animates the scales back to
 * 1 when cancelBackProgress returns non-null. All three use the view and the durations held by the
 * superclass.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

public final class BackProgressSideAnimator extends BackProgressHelper {
    /**
     * Pixel distances read once from dimension resources; updateScaleProgress divides them by the
     * view's current width or height to turn them into scale fractions.
     */
    public final float maxScaleXShrinkDistance;
    public final float maxScaleXGrowDistance;
    public final float maxScaleYDistance;

    public BackProgressSideAnimator(View view) {
        super(view);
        Resources resources = view.getResources();
        this.maxScaleXShrinkDistance = resources.getDimension(Dimens.m3_back_progress_side_container_max_scale_x_distance_shrink);
        this.maxScaleXGrowDistance = resources.getDimension(Dimens.m3_back_progress_side_container_max_scale_x_distance_grow);
        this.maxScaleYDistance = resources.getDimension(Dimens.m3_back_progress_side_container_max_scale_y_distance);
    }

    /**
     * Animates the view's X and Y scale, and each direct child's Y scale, back to 1 over
     * durationBrief.
     */
    public final void restoreScale() {
        // The scale animates back only when cancelBackProgress returns non-null.
        if (this.cancelBackProgress() != null) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.view, View.SCALE_X, new float[]{1.0F}), ObjectAnimator.ofFloat(this.view, View.SCALE_Y, new float[]{1.0F})});
            View view = this.view;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)view;

                for(int i = 0; i < group.getChildCount(); ++i) {
                    View child = group.getChildAt(i);
                    set.playTogether(new Animator[]{ObjectAnimator.ofFloat(child, View.SCALE_Y, new float[]{1.0F})});
                }
            }

            set.setDuration(this.durationBrief);
            set.start();
        }

    }

    /**
     * Slides the view horizontally off toward the edge that its gravity resolves to.
     */
    public final void startSlideAnimation(x7 event, int gravity, AnimatorListenerAdapter adapter, ValueAnimator.AnimatorUpdateListener listener) {
        boolean isLeftEdge;
        if (event.d == 0) {
            isLeftEdge = true;
        } else {
            isLeftEdge = false;
        }

        WeakHashMap viewMap = jv0.a;
        View view = this.view;
        boolean gravityLeft;
        // After START/END are resolved for the layout direction, the horizontal bits match LEFT only
        // for LEFT.
        if ((Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) & Gravity.LEFT) == Gravity.LEFT) {
            gravityLeft = true;
        } else {
            gravityLeft = false;
        }

        float width = (float)view.getWidth();
        float scaleX = view.getScaleX();
        float margin;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)layoutParams;
            int marginValue;
            if (gravityLeft) {
                marginValue = params.leftMargin;
            } else {
                marginValue = params.rightMargin;
            }

            margin = (float)marginValue;
        } else {
            margin = 0.0F;
        }

        // Width 300, scale 0.9 and leftMargin 16 give -286 for left gravity; right gravity with a
        // rightMargin of 16 gives +286.
        float translation = scaleX * width + margin;
        if (gravityLeft) {
            translation = -translation;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, new float[]{translation});
        if (listener != null) {
            animator.addUpdateListener(listener);
        }

        animator.setInterpolator(new EaseInterpolator(1));
        int shortDuration = this.durationShort;
        float progress = event.c;
        animator.setDuration(b4.c(this.durationMedium, progress, shortDuration));
        // The AnimatorListener built from isLeftEdge and gravity is registered before the caller's
        // adapter.
        animator.addListener(new AnimatorListener(this, isLeftEdge, gravity));
        animator.addListener(adapter);
        animator.start();
    }

    /**
     * Scales the view for the interpolated progress; grow is true when the given edge matches the
     * side the gravity resolves to, so the view widens, otherwise it narrows.
     */
    public final void updateScaleProgress(int gravity, float progress, boolean leftEdge) {
        float interpolation = this.interpolator.getInterpolation(progress);
        WeakHashMap viewMap = jv0.a;
        View view = this.view;
        boolean gravityLeft;
        boolean grow;
        if ((Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) & Gravity.LEFT) == Gravity.LEFT) {
            gravityLeft = true;
        } else {
            gravityLeft = false;
        }

        if (leftEdge == gravityLeft) {
            grow = true;
        } else {
            grow = false;
        }

        int width = view.getWidth();
        int height = view.getHeight();
        // Skipped before layout, when a zero width or height would make the divisions below
        // produce infinite scale targets.
        if (width > 0 && height > 0) {
            float shrinkX = this.maxScaleXShrinkDistance / (float)width;
            float growX = this.maxScaleXGrowDistance / (float)width;
            float shrinkY = this.maxScaleYDistance / (float)height;
            // Pivoting on the gravity side keeps that edge fixed while the scale changes.
            view.setPivotX(gravityLeft ? 0.0F : (float)width);
            float scaleXDelta = b4.a(0.0F, grow ? growX : -shrinkX, interpolation);
            float scaleX = scaleXDelta + 1.0F;
            view.setScaleX(scaleX);
            float scaleY = 1.0F - b4.a(0.0F, shrinkY, interpolation);
            view.setScaleY(scaleY);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)view;

                for(int i = 0; i < group.getChildCount(); ++i) {
                    View child = group.getChildAt(i);
                    float pivotX;
                    // Both branches place the child's pivot on a parent edge in the child's
                    // coordinates: width - right + childWidth equals width - left, so a child at
                    // left 20 in a 400-wide parent pivots at 380 under left gravity, or at -20
                    // otherwise; pivotY -top is the parent's top.
                    if (gravityLeft) {
                        pivotX = (float)(width - child.getRight() + child.getWidth());
                    } else {
                        pivotX = (float)(-child.getLeft());
                    }

                    child.setPivotX(pivotX);
                    child.setPivotY((float)(-child.getTop()));
                    float childScaleX;
                    if (grow) {
                        // Growing children are counter-scaled by the parent's extra width, e.g.
                        // parent 1.06 and child 0.94, staying near their original width.
                        childScaleX = 1.0F - scaleXDelta;
                    } else {
                        childScaleX = 1.0F;
                    }

                    // Multiplied by the parent's scaleY this equals scaleX·childScaleX, so a
                    // child's total vertical scale matches its total horizontal scale; the zero
                    // test avoids dividing by zero.
                    float childScaleY = scaleY != 0.0F ? scaleX / scaleY * childScaleX : 1.0F;
                    child.setScaleX(childScaleX);
                    child.setScaleY(childScaleY);
                }
            }

        }
    }
}

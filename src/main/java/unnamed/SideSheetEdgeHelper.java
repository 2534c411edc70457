/*
 * Answers the geometry queries of a side sheet for one of two sides, chosen by edge: 0 works with
 * left margins and the parent's left, and any other value with right margins and the parent's
 * right. Each answer is computed from the behavior's fields o, n, p, q and m at call time, so it
 * follows later changes to them. getMinimumHeight and getMaximumHeight are the two bounds that
 * getOuterMostEdge, isSheetHidden and calculateRoundness build on.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Helper class to manage the left and right edge constraints of a {@link SideSheetBehavior}.
 */
public final class SideSheetEdgeHelper extends SatelliteUtils {
  /**
   * Only 0 is tested; every other value takes the default branch of each switch.
   */
  public final int edge;
  public final SideSheetBehavior behavior;

  public SideSheetEdgeHelper(SideSheetBehavior sideSheetBehavior, int edge) {
    this.edge = edge;
    this.behavior = sideSheetBehavior;
  }

  @Override
  public int getInnerMostEdge() {
    final int edge = this.edge;
    final SideSheetBehavior behavior = this.behavior;
    switch (edge) {
      case 0: return behavior.q;
      default: return  behavior.o;
    }
  }

  @Override
  public int getOuterMostEdge() {
    switch (edge) {
      case 0: return -behavior.n;
      default: return getMinimumHeight();
    }
  }

  @Override
  public int getPreviousState(View view) {
    final int edge = this.edge;
    final SideSheetBehavior behavior = this.behavior;
    switch (edge) {
      case 0:
        return view.getRight() + behavior.q;

      default:
        return view.getLeft() - behavior.q;

    }
  }

  @Override
  public int getCurrentState(CoordinatorLayout parent) {
    switch (edge) {
      case 0: return parent.getLeft();

      default:
        return parent.getRight();
    }
  }

  @Override
  public int getOppositeExpansionDirection() {
    switch (edge) {
      case 0: return 1;

      default: return 0;

    }
  }

  @Override
  public boolean isFlingVertical(float velocityX) {
    switch (edge) {
      case 0: return velocityX > 0;

      default: return velocityX < 0;

    }
  }

  @Override
  public boolean isSheetHidden(View view) {
    final int edge = this.edge;
    final SideSheetBehavior behavior = this.behavior;
    // The threshold comes from integer division, so it is truncated. Right-side example: o 1000, n
    // 300 and q 0 give a minimum of 700 and a threshold of (1000+700)/2 = 850, so a left of 900
    // counts as hidden.
    switch (edge) {
      case 0: return view.getRight() < (getMinimumHeight() - getMaximumHeight()) / 2;

      default: return view.getLeft() > (behavior.o + getMinimumHeight()) / 2;
    }
  }

  @Override
  public boolean isSheetFlung(float xVelocity, float yVelocity) {
    switch (edge) {
      // Both sides use the same test: horizontal speed must beat vertical speed and exceed 500.
      // For example, x -600 with y 100 counts as a fling, while x 400 does not.
      case 0: return Math.abs(xVelocity) > Math.abs(yVelocity) && Math.abs(xVelocity) > 500.0f;

      default: return Math.abs(xVelocity) > Math.abs(yVelocity) && Math.abs(xVelocity) > 500.0f;

    }
  }

  @Override
  public int getNegativeMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
    switch (edge) {
      case 0: return marginLayoutParams.leftMargin;

      default: return marginLayoutParams.rightMargin;
    }
  }

  @Override
  public boolean isNegativeTranslatingMoreThanTwoPixels(View child, float translation) {
    final int edge = this.edge;
    SideSheetBehavior behavior = this.behavior;
    switch (edge) {
      case 0:
        return Math.abs(child.getLeft() + (behavior.m * translation)) > 0.5f;

      default:
        return Math.abs(child.getRight() + (behavior.m * translation)) > 0.5f;
    }
  }

  @Override
  public float calculateRoundness(int currentEdge) {
    switch (edge) {
      case 0: {
        int hiddenWidth = getMaximumHeight();
        // The cast happens before the division, so equal bounds give Infinity or NaN rather than
        // an exception. Example: n 300, p 0 and q 0 give bounds -300 and 0, and a currentEdge of
        // -150 yields 0.5.
        return (float) (currentEdge - hiddenWidth) / (getMinimumHeight() - hiddenWidth);
      }

      default: {
        int shownWidth = behavior.o;
        // Example: o 1000 with a minimum of 700 and a currentEdge of 850 yields 150/300 = 0.5.
        return (float) (shownWidth - currentEdge) / (shownWidth - getMinimumHeight());
      }
    }
  }

  @Override
  public void setVerticalMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int negativeMarginAmount) {
    switch (edge) {
      case 0: {
        marginLayoutParams.leftMargin = negativeMarginAmount;
        return;
      }

      default: {
        marginLayoutParams.rightMargin = negativeMarginAmount;
        return;
      }
    }
  }

  @Override
  public void setDrawerLayoutEdgeMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int edgeAmount, int newEdgeAmount) {
    final int edge = this.edge;
    final SideSheetBehavior behavior = this.behavior;
    switch (edge) {
      case 0: {
        // Margins change only when edgeAmount is at most o; larger values leave them as they were.
        if (edgeAmount <= behavior.o) {
          marginLayoutParams.leftMargin = newEdgeAmount;
        }
        return;
      }

      default: {
        if (edgeAmount <= behavior.o) {
          // The right side ignores newEdgeAmount and uses the distance to o; for example, o 1000
          // and edgeAmount 800 give 200.
          marginLayoutParams.rightMargin = behavior.o - edgeAmount;
        }
        return;
      }
    }
  }

  @Override
  public int getPositiveMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
    switch (edge) {
      case 0: return marginLayoutParams.leftMargin;

      default: return marginLayoutParams.rightMargin;
    }
  }

  @Override
  public int getMinimumHeight() {
    final int edge = this.edge;
    final SideSheetBehavior behavior = this.behavior;
    switch (edge) {
      // Clamped so the minimum never drops below 0.
      case 0: return Math.max(0, behavior.p + behavior.q);

      default: return Math.max(0, behavior.o - (behavior.n + behavior.q));
    }
  }

  @Override
  public int getMaximumHeight() {
    final int edge = this.edge;
    final SideSheetBehavior behavior = this.behavior;
    switch (edge) {
      case 0: return -behavior.n - behavior.q;

      default:  return behavior.o;

    }
  }
}

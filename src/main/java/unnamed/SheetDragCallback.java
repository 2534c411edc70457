/*
 * Turns view-drag events into updates of the Material sheet behavior held in owner. tryCaptureView
 * decides whether a touched view may be dragged. The clamp methods keep the sheet on its single
 * axis, within limits read from the behavior, and onViewPositionChanged pushes each new position
 * back into it. onViewReleased then picks a target state for the behavior to settle toward.
 * Nothing is cached here: every call rereads the behavior's fields.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

public final class SheetDragCallback extends DragHelperCallback {
    // 0: owner is a BottomSheetBehavior, otherwise a SideSheetBehavior
    public final int mode;
    /**
     * Cast on every call to the behavior type that matches mode; a mismatched pair fails with
     * ClassCastException.
     */
    public final CoordinatorLayout.Behavior owner;

    public SheetDragCallback(CoordinatorLayout.Behavior owner, int mode) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public int getViewDragRange(View child) {
        // Only a mode of exactly 1 supplies a side-sheet range, the sum n + q; mode 0 and any
        // other value fall back to the base class.
        switch (mode) {
            case 1: {
                SideSheetBehavior behaviorRef = (SideSheetBehavior) owner;
                return behaviorRef.n + behaviorRef.q;
            }
            default:
                return super.getViewDragRange(child);
        }
    }

    @Override
    public int getExpandedOffset() {
        switch (mode) {
            case 0: {
                BottomSheetBehavior behaviorRef = (BottomSheetBehavior) owner;
                return behaviorRef.K ? behaviorRef.V : behaviorRef.I;
            }
            default:
                return super.getExpandedOffset();
        }
    }

    @Override
    public final int clampViewPositionVertical(int top, View child) {
        switch (mode) {
            case 0: {
                // The bottom sheet's top is held between E() and the expanded offset, while the
                // side sheet keeps its current top, so any vertical motion is cancelled.
                return MathUtil.clamp(top, ((BottomSheetBehavior) owner).E(), getExpandedOffset());
            }
            default: {
                return child.getTop();
            }
        }
    }

    @Override
    public final int clampViewPositionHorizontal(int left, View child) {
        switch (mode) {
            // Mirror of the vertical clamp: the bottom sheet keeps its left edge, while the side
            // sheet's left is bounded by c.B() and c.A().
            case 0:
                return child.getLeft();
            default:
                return MathUtil.clamp(left, ((SideSheetBehavior) owner).c.B(), ((SideSheetBehavior) owner).c.A());
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        switch (mode) {
            case 0: {
                // Only drag state 1 is acted on, and only while M (bottom) or i (side) is set; it
                // is passed on as sheet state 1. Other drag states change nothing.
                if (state == 1) {
                    BottomSheetBehavior behaviorRef = (BottomSheetBehavior) owner;
                    if (behaviorRef.M) {
                        behaviorRef.L(1);
                    }
                }
                return;
            }
            default: {
                if (state == 1) {
                    SideSheetBehavior behaviorRef = (SideSheetBehavior) owner;
                    if (behaviorRef.i) {
                        behaviorRef.setStateInternal(1);
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top) {
        switch (mode) {
            case 0: {
                ((BottomSheetBehavior) owner).A(top);
                return;
            }
            default: {
                View sheet;
                SideSheetBehavior behaviorRef = (SideSheetBehavior) owner;
                Reference ref = behaviorRef.s;
                // The sheet view is held by reference and may already be gone; margins are edited
                // only when both the view and its MarginLayoutParams exist, and setting the params
                // back makes the edit take effect.
                if (ref != null) {
                    sheet = (View) ref.get();
                } else {
                    sheet = null;
                }
                if (sheet != null) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) sheet.getLayoutParams();
                    if (marginParams != null) {
                        behaviorRef.c.l0(marginParams, changedView.getLeft(), changedView.getRight());
                        sheet.setLayoutParams(marginParams);
                    }
                }
                Set set = behaviorRef.x;
                // c.i(left) is evaluated only while set x holds entries.
                if (!set.isEmpty()) {
                    behaviorRef.c.i(left);
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().getClass();
                        Logger.log();
                    }
                }
                return;
            }
        }
    }

    // target states: 3 expanded, 4 collapsed, 5 hidden, 6 half expanded
    @Override
    public final void onViewReleased(View releasedChild, float x, float y) {
        // Bottom sheet: an upward fling (y < 0) expands, or half-expands when d is clear and the
        // top is below G. Otherwise, with K set and M true, a mostly vertical fling faster than f
        // hides at once; anything else compares the top with the midpoint of E() and V. Example:
        // E() = 100 and V = 900 give 500, so a release at top 600 hides. One at top 300 with G =
        // 400 is nearer G than E() and, with d clear, half-expands.
        switch (mode) {
            case 0: {
                int targetState = 3;
                BottomSheetBehavior behavior = (BottomSheetBehavior) owner;
                if (!(y < 0.0f)) {
                    if (behavior.K && behavior.M(releasedChild, y)) {
                        if (!(Math.abs(x) < Math.abs(y)) || !(y > behavior.f)) {
                            int currentTop = releasedChild.getTop();
                            if (currentTop <= (behavior.E() + behavior.V) / 2) {
                                if (!behavior.d && Math.abs(currentTop - behavior.E())
                                        >= Math.abs(currentTop - behavior.G)) {
                                    targetState = 6;
                                }
                            } else {
                                targetState = 5;
                            }
                        } else {
                            targetState = 5;
                        }
                    } else if (y != 0.0f && !(Math.abs(x) > Math.abs(y))) {
                        // A mostly vertical downward release half-expands when d is clear and the
                        // top is nearer G than I; otherwise it collapses.
                        int currentTop = releasedChild.getTop();
                        if (!behavior.d && Math.abs(currentTop - behavior.G) < Math.abs(currentTop - behavior.I)) {
                            targetState = 6;
                        } else {
                            targetState = 4;
                        }
                    } else {
                        int currentTop = releasedChild.getTop();
                        if (behavior.d) {
                            if (Math.abs(currentTop - behavior.F) >= Math.abs(currentTop - behavior.I)) {
                                targetState = 4;
                            }
                        } else {
                            int i = behavior.G;
                            if (currentTop < i) {
                                if (currentTop >= Math.abs(currentTop - behavior.I)) {
                                    targetState = 6;
                                }
                            } else if (Math.abs(currentTop - i) < Math.abs(currentTop - behavior.I)) {
                                targetState = 6;
                            } else {
                                targetState = 4;
                            }
                        }
                    }
                } else if (!behavior.d) {
                    int currentTop = releasedChild.getTop();
                    System.currentTimeMillis();
                    if (currentTop > behavior.G) {
                        targetState = 6;
                    }
                }
                behavior.N(releasedChild, targetState, true);
                return;
            }
            default: {
                // Side sheet: when c.N(x) holds, the sheet stays expanded. Otherwise, if c.h0
                // accepts the release, it hides only when c.P or c.O also agrees. Without h0, a
                // release with no x velocity or a mostly vertical one hides when at least as close
                // to c.z() as to c.y(), and a mostly horizontal one hides outright.
                int targetState = 3;
                SideSheetBehavior behavior = (SideSheetBehavior) owner;
                if (!behavior.c.N(x)) {
                    if (behavior.c.h0(releasedChild, x)) {
                        if (behavior.c.P(x, y) || behavior.c.O(releasedChild)) {
                            targetState = 5;
                        }
                    } else if (x == 0.0f || !(Math.abs(x) > Math.abs(y))) {
                        int currentLeft = releasedChild.getLeft();
                        if (Math.abs(currentLeft - behavior.c.y()) >= Math.abs(currentLeft - behavior.c.z())) {
                            targetState = 5;
                        }
                    } else {
                        targetState = 5;
                    }
                }
                behavior.z(releasedChild, targetState, true);
                return;
            }
        }
    }

    @Override
    public final boolean tryCaptureView(int pointerId, View child) {
        switch (mode) {
            case 0: {
                BottomSheetBehavior behavior = (BottomSheetBehavior) owner;
                // Capture is refused while N is 1 or e0 is set, so no drag can start then.
                if (behavior.N == 1 || behavior.e0) {
                    return false;
                }
                // When N is 3 and the pointer matches c0, a nested view held in Y that can still
                // scroll up keeps the touch, and the sheet is not captured.
                if (behavior.N == 3 && behavior.c0 == pointerId) {
                    View scroll;
                    Reference scrollRef = behavior.Y;
                    if (scrollRef != null) {
                        scroll = (View) scrollRef.get();
                    } else {
                        scroll = null;
                    }
                    if (scroll != null && scroll.canScrollVertically(-1)) {
                        return false;
                    }
                }
                System.currentTimeMillis();
                Reference ref = behavior.viewRef;
                // Only the view held in viewRef is captured; a cleared reference refuses every
                // view.
                if (ref != null && ref.get() == child) {
                    return true;
                }
                return false;
            }
            default: {
                SideSheetBehavior behavior = (SideSheetBehavior) owner;
                // A side sheet refuses capture while state is 1.
                if (behavior.state == 1) {
                    return false;
                }
                Reference ref = behavior.viewRef;
                if (ref != null && ref.get() == child) {
                    return true;
                }
                return false;
            }
        }
    }
}

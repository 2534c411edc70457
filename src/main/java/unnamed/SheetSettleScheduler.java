package unnamed;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

/**
 * Posts the settle runnable of a {@link BottomSheetBehavior} or {@link SideSheetBehavior} to the
 * sheet view's next animation frame.
 */
public final class SheetSettleScheduler {
    public final CoordinatorLayout.Behavior<?> behavior;
    public final Runnable settleRunnable;
    /**
     * Mode decides which behavior type scheduleSettle casts to. The two constructors pair it with
     * its settle runnable.
     */
    public final int mode; // 0 = bottom sheet, 1 = side sheet
    public boolean settleScheduled;
    public int pendingState;

    public SheetSettleScheduler(BottomSheetBehavior<?> behavior) {
        mode = 0;
        this.behavior = behavior;
        settleRunnable = new AnrPostTask(2, this);
    }

    public SheetSettleScheduler(SideSheetBehavior<?> behavior) {
        mode = 1;
        this.behavior = behavior;
        settleRunnable = new SwitchTaskRunnable(23, this);
    }

    /**
     * Post the settle runnable for the given {@code state}, if the behavior still references a live
     * view.
     */
    public final void scheduleSettle(int state) {
        switch (mode) {
            case 0:
                BottomSheetBehavior<?> bsb = (BottomSheetBehavior<?>) behavior;
                Reference<?> bRef = bsb.viewRef;
                // With no live view the call is dropped and pendingState is left unchanged.
                if (bRef == null || bRef.get() == null) {
                    break;
                }
                // Stored before the flag check, so the most recent state wins while a post is
                // pending.
                pendingState = state;
                // Only one post at a time. Further calls just update pendingState until
                // settleScheduled is cleared.
                if (!settleScheduled) {
                    bsb.viewRef.get().postOnAnimation(settleRunnable);
                    settleScheduled = true;
                }
                break;
            case 1:
                SideSheetBehavior<?> ssb = (SideSheetBehavior<?>) behavior;
                Reference<?> sRef = ssb.viewRef;
                if (sRef == null || sRef.get() == null) {
                    break;
                }
                pendingState = state;
                if (!settleScheduled) {
                    ssb.viewRef.get().postOnAnimation(settleRunnable);
                    settleScheduled = true;
                }
                break;
        }
    }
}

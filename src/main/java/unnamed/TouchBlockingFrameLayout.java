/*
 * FrameLayout whose own handlers consume every touch and generic motion event that reaches them,
 * so these events stop here.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class TouchBlockingFrameLayout extends FrameLayout {
    public TouchBlockingFrameLayout(Context context) {
        super(context);
    }

    public final boolean onGenericMotionEvent(MotionEvent event) {
        return true;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}

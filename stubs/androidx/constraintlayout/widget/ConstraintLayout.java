package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for androidx.constraintlayout.widget.ConstraintLayout
 * (androidx.constraintlayout:constraintlayout), which no reachable registry serves: a framework
 * RelativeLayout, so the layouts place their children with RelativeLayout parameters.
 */
public class ConstraintLayout extends RelativeLayout {

    /**
     * Constraint attributes are ignored; children lay out as in a RelativeLayout.
     */
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Sets a view's horizontal margins to fixed base values plus the current system insets each time
 * insets are dispatched.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class WindowInsetsMargin implements InsetsListener {
    public final ViewGroup.MarginLayoutParams margins;
    public final int leftInset;
    public final int rightInset;

    public WindowInsetsMargin(ViewGroup.MarginLayoutParams marginLayout, int initialLeftInset, int initialRightInset) {
        this.margins = marginLayout;
        this.leftInset = initialLeftInset;
        this.rightInset = initialRightInset;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int leftPadding = this.leftInset + insets.getLeftInset();
        this.margins.leftMargin = leftPadding;
        int rightPadding = this.rightInset + insets.getRightInset();
        this.margins.rightMargin = rightPadding;
        return insets;
    }

}

package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

/**
 * Corner size defined as a fraction of the smaller dimension of the given bounds.
 */
public final class RelativeCornerSize implements CornerSizeSource {
    public final float ratio;

    public RelativeCornerSize(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Calculates the RelativeCornerSize using the given bounds. Assumes that only the smallest of
     * the bounds dimensions (width, height) can be used for calculating the RelativeCornerSize.
     */
    @Override
    public final float calculateCornerSize(RectF bounds) {
        // For example, bounds of 200x100 with ratio 0.25 give 100 * 0.25 = 25.
        return Math.min(bounds.width(), bounds.height()) * ratio;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RelativeCornerSize)) {
            return false;
        }
        RelativeCornerSize that = (RelativeCornerSize) other;
        // Exact float comparison, with no tolerance.
        return this.ratio == that.ratio;
    }

    @Override
    public final int hashCode() {
        // Boxes ratio as a Float so that equal ratios hash alike.
        return Arrays.hashCode(new Object[] {ratio});
    }
}

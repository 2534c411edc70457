/*
 * Extends LinearLayoutManager for a MaterialCalendar: C0 asks the RecyclerView to lay out extra
 * space equal to the calendar's g0 view size at both ends, and z0 smooth-scrolls to a position
 * through a PositionSmoothScroller.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;

public final class CalendarLayoutManager extends LinearLayoutManager {
    public final MaterialCalendar calendar;
    public final int orientation;
    /**
     * Only a reaches the superclass; the stored orientation just chooses which g0 dimension C0
     * reads.
     */
    public CalendarLayoutManager(MaterialCalendar calendar, int a, int orientation) {
        super(a);
        this.calendar = calendar;
        this.orientation = orientation;
    }
    @Override
    public final void C0(RecyclerState state, int[] extraLayoutSpace) {
        MaterialCalendar materialCalendar = this.calendar;
        View view = materialCalendar.g0;
        int i = this.orientation;
        // Orientation 0 fills both ends with g0's width, any other value with its height.
        if (i == 0) {
            extraLayoutSpace[0] = view.getWidth();
            extraLayoutSpace[1] = materialCalendar.g0.getWidth();
            return;
        }
        extraLayoutSpace[0] = view.getHeight();
        extraLayoutSpace[1] = materialCalendar.g0.getHeight();
    }
    @Override
    public final void z0(RecyclerView recyclerView, int position) {
        // Smooth-scrolls to position by handing a targeted scroller to A0.
        PositionSmoothScroller scroller = new PositionSmoothScroller(recyclerView.getContext());
        scroller.targetPosition = position;
        A0(scroller);
    }
}

package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;

public final class CalendarLayoutManager extends LinearLayoutManager {
    public final MaterialCalendar calendar;
    public final int orientation;
    public CalendarLayoutManager(MaterialCalendar cal, int a, int b) {
        super(a);
        this.calendar = cal;
        this.orientation = b;
    }
    @Override
    public final void C0(RecyclerState state, int[] iArr) {
        MaterialCalendar materialCalendar = this.calendar;
        View view = materialCalendar.g0;
        int i = this.orientation;
        if (i == 0) {
            iArr[0] = view.getWidth();
            iArr[1] = materialCalendar.g0.getWidth();
            return;
        }
        iArr[0] = view.getHeight();
        iArr[1] = materialCalendar.g0.getHeight();
    }
    @Override
    public final void z0(RecyclerView recyclerView, int i) {
        // Smooth-scrolls to position i by handing a targeted scroller to A0.
        PositionSmoothScroller f = new PositionSmoothScroller(recyclerView.getContext());
        f.targetPosition = i;
        A0(f);
    }
}

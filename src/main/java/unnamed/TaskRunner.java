/*
 * Runnable carrying one deferred action, chosen by kind, that applies an int value to a payload
 * object. Kind 0 sets a display mode on a held SatelliteUtils. Kind 1 notifies a snapshot of
 * InitListeners of success or failure. The remaining kinds pass the value to a MaterialCalendar, a
 * NavigationBarItemView or, by default, a RecyclerView call. The constructors fix kind, value and
 * payload, and run() uses only those.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.navigation.NavigationBarItemView;

import java.util.ArrayList;
import java.util.List;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object payload;
    public final int value;

    public TaskRunner(int value, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.value = value;
    }

    /**
     * The list is copied into a new ArrayList, so later changes to the caller's list do not change
     * which listeners run() notifies; a null list fails the check.
     */
    public TaskRunner(List list, int value, Throwable error) {
        this.kind = 1;
        MathUtil.checkNotNull(list, "initCallbacks cannot be null");
        this.payload = new ArrayList(list);
        this.value = value;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int value = this.value;
        Object payload = this.payload;
        int i = 0;
        switch (kind) {
            case 0:
                // The holder's target may be null, in which case nothing happens.
                SatelliteUtils satelliteUtils = (SatelliteUtils) ((TargetHolder) payload).target;
                if (satelliteUtils != null) {
                    satelliteUtils.setDisplayMode(value);
                    return;
                }
                return;
            case 1:
                ArrayList arrayList = (ArrayList) payload;
                int size = arrayList.size();
                // A value of 1 means loading succeeded
                if (value != 1) {
                    // Each listener gets exactly one call, in list order; an empty list notifies
                    // no one.
                    while (i < size) {
                        ((InitListener) arrayList.get(i)).onFailed();
                        i++;
                    }
                    return;
                } else {
                    while (i < size) {
                        ((InitListener) arrayList.get(i)).onInitialized();
                        i++;
                    }
                    return;
                }
            case 2:
                ((MaterialCalendar) payload).g0.d0(value);
                return;
            case 3:
                NavigationBarItemView navigationBarItemView = (NavigationBarItemView) payload;
                int[] stateSet = NavigationBarItemView.I;
                navigationBarItemView.i(value);
                return;
            default:
                RecyclerView recyclerView = (RecyclerView) payload;
                recyclerView.d0(value);
                return;
        }
    }

    /**
     * Kind 4 has no case of its own, so run() handles it in the default branch.
     */
    public TaskRunner(int value, ScrollableList list) {
        this.kind = 4;
        this.value = value;
        this.payload = list;
    }
}

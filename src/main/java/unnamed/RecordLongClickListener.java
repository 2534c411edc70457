/*
 * Schedules an event for the long-pressed row of a pass or satellite list, using the row position
 * as an index into a MainActivity cache. Each mode checks the required permissions first; if any
 * is missing, it only shows the prompt. Otherwise the start and end times and a name are passed to
 * Prefs.scheduleEvent with the stored context.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.calledor.satellite.MainActivity;

/**
 * Long-click listener for time-window list items.
 *
 * <p>Modes 0 and 1 use the entry from {@code passCache} with the selected pass name,
 * other modes use the entry from {@code satListCache} with its own name.
 */
public final class RecordLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * 0 and 1 read passCache and the name of passSatellite; every other value reads satListCache.
     */
    public final int mode;
    public final Context context;

    public RecordLongClickListener(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0: {
                if (!PermissionHelper.hasPermissions(MainActivity.appContext, PermissionHelper.requiredPermissions)) {
                    Prefs.showPermissionPrompt();
                } else {
                    // position indexes passCache directly, so the cache must be in the same order
                    // as the adapter's rows; the same entry is fetched twice, once for start and
                    // once for end.
                    long recAos = ((TleRecord) MainActivity.passCache.get(position)).getStart().getTime();
                    long recLos = ((TleRecord) MainActivity.passCache.get(position)).getEnd().getTime();
                    String recName = MainActivity.passSatellite.getName();
                    Prefs.scheduleEvent(this.context, recAos, recLos, recName);
                }
                // Every mode returns false, which leaves the long click unconsumed, so the
                // AdapterView can still run its own long-press handling.
                return false;
            }
            case 1: {// same logic as mode 0
                if (!PermissionHelper.hasPermissions(MainActivity.appContext, PermissionHelper.requiredPermissions)) {
                    Prefs.showPermissionPrompt();
                } else {
                    long recAos = ((TleRecord) MainActivity.passCache.get(position)).getStart().getTime();
                    long recLos = ((TleRecord) MainActivity.passCache.get(position)).getEnd().getTime();
                    String recName = MainActivity.passSatellite.getName();
                    Prefs.scheduleEvent(this.context, recAos, recLos, recName);
                }
                return false;
            }
            default: {// uses the entry's start/end and name
                if (!PermissionHelper.hasPermissions(MainActivity.appContext, PermissionHelper.requiredPermissions)) {
                    Prefs.showPermissionPrompt();
                } else {
                    // The entry supplies its own name instead of the selected pass satellite's
                    // name.
                    ScheduleEntry schedule = (ScheduleEntry) MainActivity.satListCache.get(position);
                    long recAos = schedule.getStart().getTime();
                    long recLos = schedule.getEnd().getTime();
                    String recName = schedule.name;
                    Prefs.scheduleEvent(this.context, recAos, recLos, recName);
                }
                return false;
            }
        }
    }
}

package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

/**
 * Stand-in for androidx.preference.SwitchPreferenceCompat (androidx.preference:preference), which
 * no reachable registry serves: a stored boolean, toggled by a click on its row.
 */
public class SwitchPreferenceCompat extends Preference {
    boolean checked;
    final CharSequence summaryOn;
    final CharSequence summaryOff;

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        summaryOn = text(context, attrs, "summaryOn");
        summaryOff = text(context, attrs, "summaryOff");
    }

    /**
     * android:summaryOn / summaryOff for the state, else the summary.
     */
    @Override
    CharSequence getSummary() {
        CharSequence state = checked ? summaryOn : summaryOff;
        return state != null ? state : super.getSummary();
    }

    public void setChecked(boolean checked) {
        boolean changed = this.checked != checked;
        this.checked = checked;
        persistBoolean(checked);
        if (changed) {
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    @Override
    void onSetInitialValue(SharedPreferences prefs, String defaultValue) {
        if (defaultValue == null) {
            checked = prefs.getBoolean(key, false);
        } else {
            setChecked(Boolean.parseBoolean(defaultValue));
        }
    }

    @Override
    boolean shouldDisableDependents() {
        // android:disableDependentsState is not read here, unlike androidx, so dependents are
        // always disabled while the switch is unchecked.
        return !checked || super.shouldDisableDependents();
    }

    @Override
    void onClick() {
        boolean newValue = !checked;
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }
}

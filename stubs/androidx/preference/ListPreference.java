package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Stand-in for androidx.preference.ListPreference (androidx.preference:preference), which no
 * reachable registry serves: a string chosen from android:entries / android:entryValues in a
 * framework single-choice AlertDialog.
 */
public class ListPreference extends Preference {

    /**
     * Public here; the library keeps this field private behind getEntryValues and setEntryValues.
     */
    public CharSequence[] mEntryValues;

    CharSequence[] entries;
    String value;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        entries = textArray(context, attrs, "entries");
        mEntryValues = textArray(context, attrs, "entryValues");
        CharSequence simple = text(context, attrs, "useSimpleSummaryProvider");
        if (simple != null && Boolean.parseBoolean(simple.toString())) {
            summaryProvider = (SummaryProvider<ListPreference>) preference -> {
                CharSequence entry = preference.entry();
                return TextUtils.isEmpty(entry) ? "Not set" : entry;
            };
        }
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    void setValue(String value) {
        this.value = value;
        persistString(value);
        notifyChanged();
    }

    @Override
    void onSetInitialValue(SharedPreferences prefs, String defaultValue) {
        if (defaultValue == null) {
            value = prefs.getString(key, null);
        } else {
            setValue(defaultValue);
        }
    }

    int valueIndex() {
        if (mEntryValues != null) {
            for (int i = mEntryValues.length - 1; i >= 0; i--) {
                if (TextUtils.equals(mEntryValues[i], value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    CharSequence entry() {
        int index = valueIndex();
        return index >= 0 && entries != null && index < entries.length ? entries[index] : null;
    }

    @Override
    void onClick() {
        // No check that entries and entryValues are set, where the library's dialog throws
        // IllegalStateException; the title is the preference title, not a dialogTitle.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(entries, valueIndex(), (dialog, which) -> {
                    dialog.dismiss();
                    String newValue = mEntryValues[which].toString();
                    if (callChangeListener(newValue)) {
                        setValue(newValue);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

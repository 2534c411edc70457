package androidx.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.preference.PreferenceGroup (androidx.preference:preference), which no
 * reachable registry serves: a preference holding others, in XML order.
 */
public abstract class PreferenceGroup extends Preference {
    final List<Preference> children = new ArrayList<>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A preference already in the group is not added twice.
     */
    public boolean addPreference(Preference preference) {
        if (children.contains(preference)) {
            return true;
        }
        children.add(preference);
        if (manager != null) {
            preference.onAttachedToHierarchy(manager);
        }
        notifyChanged();
        return true;
    }

    public boolean removePreference(Preference preference) {
        boolean removed = children.remove(preference);
        notifyChanged();
        return removed;
    }

    /**
     * Finds the preference in this group and every group below it.
     */
    public Preference findPreference(CharSequence key) {
        // A null key matches any keyless preference here, so findPreference(null) on a keyless
        // screen returns the screen, unlike androidx, which throws IllegalArgumentException for a
        // null key.
        if (TextUtils.equals(this.key, key)) {
            return this;
        }
        for (Preference child : children) {
            if (TextUtils.equals(child.key, key)) {
                return child;
            }
            if (child instanceof PreferenceGroup) {
                Preference found = ((PreferenceGroup) child).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    void onAttachedToHierarchy(PreferenceManager manager) {
        super.onAttachedToHierarchy(manager);
        for (Preference child : children) {
            child.onAttachedToHierarchy(manager);
        }
    }

    /**
     * Adds this group's preferences to the list, depth first; with visibleOnly, hidden ones and
     * everything inside a hidden group are left out.
     */
    void collect(List<Preference> out, boolean visibleOnly) {
        for (Preference child : children) {
            if (visibleOnly && !child.visible) {
                continue;
            }
            out.add(child);
            if (child instanceof PreferenceGroup) {
                ((PreferenceGroup) child).collect(out, visibleOnly);
            }
        }
    }
}

package androidx.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.preference.Preference (androidx.preference:preference), which no reachable
 * registry serves: one row of the settings list, read from res/xml with its android:key, title,
 * summary, defaultValue and dependency, and stored in the default SharedPreferences.
 */
public class Preference {

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    public interface SummaryProvider<T extends Preference> {
        CharSequence provideSummary(T preference);
    }

    /**
     * Asked before a new value is stored.
     */
    public OnPreferenceChangeListener mOnChangeListener;

    public OnPreferenceClickListener mOnClickListener;

    final Context context;
    final String key;
    final String dependencyKey;
    final CharSequence defaultValue;
    final List<Preference> dependents = new ArrayList<>();
    CharSequence title;
    CharSequence summary;
    SummaryProvider summaryProvider;
    Intent intent;
    boolean visible = true;
    boolean enabled = true;
    boolean selectable = true;
    boolean dependencyMet = true;
    PreferenceManager manager;

    /**
     * Attributes are read here by name straight from the XML, so styles and themes are not
     * applied, unlike androidx, which reads styled attributes.
     */
    public Preference(Context context, AttributeSet attrs) {
        this.context = context;
        CharSequence key = text(context, attrs, "key");
        CharSequence dependency = text(context, attrs, "dependency");
        this.key = key == null ? null : key.toString();
        this.dependencyKey = dependency == null ? null : dependency.toString();
        defaultValue = text(context, attrs, "defaultValue");
        title = text(context, attrs, "title");
        summary = text(context, attrs, "summary");
        CharSequence enabledAttr = text(context, attrs, "enabled");
        CharSequence selectableAttr = text(context, attrs, "selectable");
        enabled = enabledAttr == null || Boolean.parseBoolean(enabledAttr.toString());
        selectable = selectableAttr == null || Boolean.parseBoolean(selectableAttr.toString());
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            notifyChanged();
        }
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    public void setSelectable(boolean selectable) {
        if (this.selectable != selectable) {
            this.selectable = selectable;
            notifyChanged();
        }
    }

    public void setSummary(CharSequence summary) {
        if (summaryProvider != null) {
            throw new IllegalStateException("Preference already has a SummaryProvider set.");
        }
        if (!TextUtils.equals(this.summary, summary)) {
            this.summary = summary;
            notifyChanged();
        }
    }

    public void setSummaryProvider(SummaryProvider summaryProvider) {
        this.summaryProvider = summaryProvider;
        notifyChanged();
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.equals(this.title, title)) {
            this.title = title;
            notifyChanged();
        }
    }

    /**
     * Enables or disables the preferences whose android:dependency names this one.
     */
    public void notifyDependencyChange(boolean disableDependents) {
        for (Preference dependent : dependents) {
            if (dependent.dependencyMet == disableDependents) {
                dependent.dependencyMet = !disableDependents;
                dependent.notifyDependencyChange(dependent.shouldDisableDependents());
                dependent.notifyChanged();
            }
        }
    }

    /**
     * Joins the preference manager and takes the stored value, or stores the android:defaultValue
     * when the key has none yet.
     */
    void onAttachedToHierarchy(PreferenceManager manager) {
        this.manager = manager;
        if (key != null) {
            SharedPreferences prefs = manager.getSharedPreferences();
            if (prefs.contains(key)) {
                onSetInitialValue(prefs, null);
            } else if (defaultValue != null) {
                onSetInitialValue(prefs, defaultValue.toString());
            }
        }
    }

    /**
     * Reads the stored value, or takes and stores defaultValue when it is not null.
     */
    void onSetInitialValue(SharedPreferences prefs, String defaultValue) {
    }

    /**
     * A disabled parent group does not disable its children here, unlike androidx, where isEnabled
     * also needs the parent's dependency to be met.
     */
    boolean isEnabled() {
        return enabled && dependencyMet;
    }

    boolean shouldDisableDependents() {
        return !isEnabled();
    }

    CharSequence getSummary() {
        return summaryProvider != null ? summaryProvider.provideSummary(this) : summary;
    }

    /**
     * There is no OnPreferenceTreeClickListener or android:fragment step here, unlike androidx,
     * which tries them after the click listener and before the intent.
     */
    void performClick() {
        if (!isEnabled() || !selectable) {
            return;
        }
        onClick();
        if (mOnClickListener != null && mOnClickListener.onPreferenceClick(this)) {
            return;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    void onClick() {
    }

    boolean callChangeListener(Object newValue) {
        return mOnChangeListener == null || mOnChangeListener.onPreferenceChange(this, newValue);
    }

    /**
     * android:persistent is never read here, so every keyed preference is written, unlike
     * androidx, which skips storage when that attribute is false.
     */
    void persistString(String value) {
        if (key != null && manager != null) {
            SharedPreferences prefs = manager.getSharedPreferences();
            if (!prefs.contains(key) || !TextUtils.equals(value, prefs.getString(key, null))) {
                prefs.edit().putString(key, value).apply();
            }
        }
    }

    void persistBoolean(boolean value) {
        if (key != null && manager != null) {
            SharedPreferences prefs = manager.getSharedPreferences();
            if (!prefs.contains(key) || prefs.getBoolean(key, !value) != value) {
                prefs.edit().putBoolean(key, value).apply();
            }
        }
    }

    void notifyChanged() {
        if (manager != null) {
            manager.notifyChanged();
        }
    }

    /**
     * The text of an XML attribute, found by name in any namespace; a resource reference is
     * resolved. Returns null when the attribute is absent.
     */
    static CharSequence text(Context context, AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                int resId = attrs.getAttributeResourceValue(i, 0);
                return resId != 0 ? context.getText(resId) : attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * The text array an XML attribute refers to, or null.
     */
    static CharSequence[] textArray(Context context, AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                int resId = attrs.getAttributeResourceValue(i, 0);
                return resId != 0 ? context.getResources().getTextArray(resId) : null;
            }
        }
        return null;
    }
}

/*
 * The whole row list is rebuilt on every change and each row view is made anew, unlike androidx,
 * which recycles row views in a RecyclerView.
 */
package androidx.preference;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for androidx.preference.PreferenceFragmentCompat (androidx.preference:preference),
 * which no reachable registry serves: a framework Fragment that reads a preference screen from
 * res/xml and shows its visible preferences as a ListView of rows (title, summary, and a switch
 * for switch preferences). A click runs the preference's own action (toggle, list or text
 * dialog), then its OnPreferenceClickListener, then its &lt;intent&gt; if it has one.
 */
public abstract class PreferenceFragmentCompat extends Fragment {

    public PreferenceManager mPreferenceManager;

    private final List<Preference> rows = new ArrayList<>();
    private BaseAdapter adapter;

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager(requireContext());
        mPreferenceManager.onChanged = this::refresh;
        onCreatePreferences(savedInstanceState, null);
    }

    /**
     * Reads the screen from the xml resource and shows it, or the nested PreferenceScreen with
     * the key rootKey when that is not null. Default values go into the store for keys that have
     * none yet.
     */
    public void setPreferencesFromResource(int preferencesResId, String rootKey) {
        if (mPreferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        PreferenceScreen root = inflate(preferencesResId);
        Preference shown = rootKey == null ? root : root.findPreference(rootKey);
        if (!(shown instanceof PreferenceScreen)) {
            throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
        }
        mPreferenceManager.mPreferenceScreen = (PreferenceScreen) shown;
        mPreferenceManager.mPreferenceScreen.onAttachedToHierarchy(mPreferenceManager);
        List<Preference> all = new ArrayList<>();
        mPreferenceManager.mPreferenceScreen.collect(all, false);
        for (Preference preference : all) {
            Preference dependency = preference.dependencyKey == null ? null
                    : mPreferenceManager.mPreferenceScreen.findPreference(preference.dependencyKey);
            // A dependency key that names no preference on the screen is skipped silently here,
            // unlike androidx, which throws IllegalStateException.
            if (dependency != null) {
                dependency.dependents.add(preference);
                preference.dependencyMet = !dependency.shouldDisableDependents();
            }
        }
        refresh();
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceManager.mPreferenceScreen;
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceManager == null || mPreferenceManager.mPreferenceScreen == null ? null
                : mPreferenceManager.mPreferenceScreen.findPreference(key);
    }

    private PreferenceScreen inflate(int resId) {
        Context context = requireContext();
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            Deque<Preference> open = new ArrayDeque<>();
            PreferenceScreen root = null;
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.END_TAG) {
                    open.pop();
                } else if (type == XmlPullParser.START_TAG && parser.getName().equals("intent")) {
                    // The framework reads action, data, target class and the <extra> children,
                    // up to the intent's end tag.
                    open.peek().intent = Intent.parseIntent(context.getResources(), parser, attrs);
                } else if (type == XmlPullParser.START_TAG) {
                    // An <extra> tag directly under a preference is taken as a class name here and
                    // fails inflation, unlike androidx, which puts it in that preference's extras.
                    String name = parser.getName();
                    Preference preference = (Preference) Class.forName(name.indexOf('.') < 0 ? "androidx.preference." + name : name)
                            .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
                    if (open.isEmpty()) {
                        root = (PreferenceScreen) preference;
                    } else {
                        ((PreferenceGroup) open.peek()).children.add(preference);
                    }
                    open.push(preference);
                }
            }
            return root;
        } catch (Exception e) {
            throw new InflateException(parser.getPositionDescription() + ": " + e, e);
        } finally {
            parser.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> rows.get(position).performClick());
        refresh();
        return list;
    }

    @Override
    public void onDestroyView() {
        adapter = null;
        super.onDestroyView();
    }

    private void refresh() {
        rows.clear();
        if (mPreferenceManager != null && mPreferenceManager.mPreferenceScreen != null) {
            mPreferenceManager.mPreferenceScreen.collect(rows, true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private final class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            Preference preference = rows.get(position);
            return !(preference instanceof PreferenceCategory) && preference.isEnabled() && preference.selectable;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Preference preference = rows.get(position);
            boolean enabled = preference.isEnabled();
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            TextView title = new TextView(context);
            title.setText(preference.title);
            title.setEnabled(enabled);
            if (preference instanceof PreferenceCategory) {
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            texts.addView(title);
            CharSequence summary = preference.getSummary();
            if (!TextUtils.isEmpty(summary)) {
                TextView summaryView = new TextView(context);
                summaryView.setText(summary);
                summaryView.setEnabled(enabled);
                texts.addView(summaryView);
            }
            if (preference instanceof SwitchPreferenceCompat) {
                Switch toggle = new Switch(context);
                toggle.setChecked(((SwitchPreferenceCompat) preference).checked);
                toggle.setEnabled(enabled);
                toggle.setClickable(false);
                toggle.setFocusable(false);
                row.addView(toggle);
            }
            return row;
        }
    }
}

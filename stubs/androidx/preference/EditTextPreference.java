package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for androidx.preference.EditTextPreference (androidx.preference:preference), which no
 * reachable registry serves: a string edited in a framework AlertDialog holding an EditText.
 */
public class EditTextPreference extends Preference {
    String text;

    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        CharSequence simple = text(context, attrs, "useSimpleSummaryProvider");
        if (simple != null && Boolean.parseBoolean(simple.toString())) {
            summaryProvider = (SummaryProvider<EditTextPreference>) preference ->
                    TextUtils.isEmpty(preference.text) ? "Not set" : preference.text;
        }
    }

    public void setText(String text) {
        this.text = text;
        persistString(text);
        notifyChanged();
    }

    @Override
    void onSetInitialValue(SharedPreferences prefs, String defaultValue) {
        if (defaultValue == null) {
            text = prefs.getString(key, null);
        } else {
            setText(defaultValue);
        }
    }

    @Override
    void onClick() {
        // The dialog is built here directly with the preference title and OK/Cancel, without the
        // dialogTitle, dialogMessage or OnBindEditTextListener support the library has.
        EditText editText = new EditText(context);
        editText.setText(text);
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String newValue = editText.getText().toString();
                    if (callChangeListener(newValue)) {
                        setText(newValue);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

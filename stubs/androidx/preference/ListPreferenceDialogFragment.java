/*
 * Holds only two public int fields and shows no dialog, unlike androidx, where this class builds
 * the single-choice list dialog for a ListPreference.
 */
package androidx.preference;

import android.app.DialogFragment;

/**
 * Stand-in for androidx.preference.ListPreferenceDialogFragment (androidx.preference:preference),
 * which no reachable registry serves: the state its single-choice click writes. This stand-in's
 * ListPreference opens its own AlertDialog instead.
 */
public class ListPreferenceDialogFragment extends DialogFragment {

    public int mClickedDialogEntryIndex;

    public int mWhichButtonClicked;
}

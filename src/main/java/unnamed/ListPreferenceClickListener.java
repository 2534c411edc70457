/*
 * Handles a click on an entry of a list-preference dialog, for either the platform fragment or the
 * AndroidX compat fragment. Each branch stores the clicked index, marks the positive button as the
 * one clicked and dismisses the dialog, so closing the dialog reads as a confirmed choice of that
 * entry.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.preference.ListPreferenceDialogFragment;
import androidx.preference.ListPreferenceDialogFragmentCompat;

public final class ListPreferenceClickListener implements DialogInterface.OnClickListener {
  /**
   * 0 makes onClick cast target to the platform fragment and any other value to the compat
   * fragment, so a target of the other type fails with ClassCastException.
   */
  public final int kind;

  public final Object target;

  public ListPreferenceClickListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    switch (kind) {
      case 0:
        {
          ListPreferenceDialogFragment listPreferenceDialogFragment =
              (ListPreferenceDialogFragment) target;

          // Stores the clicked index, as if the positive button had been clicked, before dismissing.
          listPreferenceDialogFragment.mClickedDialogEntryIndex = which;
          listPreferenceDialogFragment.mWhichButtonClicked = DialogInterface.BUTTON_POSITIVE;
          dialogInterface.dismiss();
          break;
        }
      default:
        {
          ListPreferenceDialogFragmentCompat listPreferenceDialogFragmentCompat =
              (ListPreferenceDialogFragmentCompat) target;

          // Same steps as kind 0, applied to the compat fragment's fields.
          listPreferenceDialogFragmentCompat.mClickedDialogEntryIndex = which;
          listPreferenceDialogFragmentCompat.mWhichButtonClicked = DialogInterface.BUTTON_POSITIVE;
          dialogInterface.dismiss();
          break;
        }
    }
  }
}

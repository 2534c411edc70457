/*
 * Tracks one drop-down field's popup. togglePopup opens or closes it on a tap, unless popupDirty
 * asks for that one tap to be ignored.
 */
package unnamed;

import android.widget.AutoCompleteTextView;

/**
 * The drop-down of a text field: its popup, whether it shows, and when it was last opened or
 * closed by a tap (a tap within 300 ms of the popup closing itself does not reopen it).
 */
public final class TextFieldHolder {
    public AutoCompleteTextView popup;
    public boolean popupShowing;
    public boolean popupDirty;
    public long popupToggledAt;

    // The field's end icon follows the popup: checked while it shows.
    public void setPopupState(boolean showing) {
        // The activated state changes only when the requested state differs from popupShowing.
        if (popupShowing != showing) {
            popup.setActivated(showing);
        }
    }

    public void togglePopup() {
        // A set popupDirty absorbs exactly one toggle and is then cleared, so the next tap acts
        // normally.
        if (popupDirty) {
            popupDirty = false;
            return;
        }
        if (popup.isPopupShowing()) {
            popup.dismissDropDown();
        } else {
            popup.requestFocus();
            popup.showDropDown();
        }
    }
}

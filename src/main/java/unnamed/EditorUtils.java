/*
 * Wraps one text view and applies its current text again, optionally forcing a new layout pass.
 */
package unnamed;

import android.widget.TextView;

/**
 * Keeps a text view's text processed (for example its emoji) after a change.
 */
public final class EditorUtils {
    public final TextView view;

    public EditorUtils(TextView view) {
        this.view = view;
    }

    // Sets the text again so it is processed anew; with force the layout is rebuilt too.
    public void refresh(boolean force) {
        view.setText(view.getText());
        if (force) view.requestLayout();
    }
}

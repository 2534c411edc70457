/*
 * Sets the given text as the editor's initial surrounding text, starting at offset zero.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoHelper {
    public static void setInitialSurroundingText(EditorInfo target, CharSequence sourceText) {
        target.setInitialSurroundingSubText(sourceText, 0);
    }
}

/*
 * Rewrites the text inserted by each edit, dropping every character for which
 * Character.isLetterOrDigit is false.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter of the transponder page's mode field: only letters and digits are kept, so a mode
 * such as "USB" or "FM" cannot carry separators into the favourites.
 */
public final class LetterOrDigitFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        // Only source from start to end is the new text. Pasting "U-SB" gives "USB"; typing "USB"
        // keeps all 3 characters, so the method returns null.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                kept.append(c);
            }
        }
        // null keeps the typed text as it is.
        return kept.length() == end - start ? null : kept.toString();
    }
}

/*
 * Inserts a payload's clip into a TextView's editable text, consuming every item itself and
 * returning null. The exception is a payload whose source is 2, which is returned unchanged with
 * the text untouched.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * Default handling for content inserted into an editable TextView: the first item replaces the
 * selection, further items are appended on new lines.
 */
public final class TextViewReceiveContentListener implements ContentReceiver {

    @Override
    public Payload onReceiveContent(View view, Payload payload) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        final ContentData content = payload.content;
        if (content.getSource() == 2) {
            return payload;
        }
        final ClipData clip = content.getClip();
        // Bit 1 of the flags asks for plain text: each item is then coerced with coerceToText and
        // any spans are stripped. Otherwise coerceToStyledText keeps the styling.
        final int flags = content.getFlags();
        TextView tv = (TextView) view;
        // Requires the view's text to be an Editable; any other type fails this cast with
        // ClassCastException.
        Editable txt = (Editable) tv.getText();
        Context context = tv.getContext();
        boolean didFirst = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            CharSequence itemText =
                    ((flags & 1) != 0)
                            ? clip.getItemAt(i).coerceToText(context)
                            : clip.getItemAt(i).coerceToStyledText(context);
            // plain text requested: drop any styling
            if ((flags & 1) != 0 && itemText instanceof Spanned) {
                itemText = itemText.toString();
            }
            // Items that coerce to null are skipped and do not count as the first item.
            if (itemText != null) {
                if (!didFirst) {
                    int start = Selection.getSelectionStart(txt);
                    int end = Selection.getSelectionEnd(txt);
                    // The selection ends may be reversed, or -1 when there is no selection.
                    // Ordering them and clamping at 0 gives a valid range: start 7 and end 3
                    // replace 3 to 7, and -1 and -1 insert at 0.
                    int selStart = Math.max(0, Math.min(start, end));
                    int selEnd = Math.max(0, Math.max(start, end));
                    // The cursor is collapsed to the selection end before the replace, so it ends
                    // up after the inserted text, where later items are added.
                    Selection.setSelection(txt, selEnd);
                    txt.replace(selStart, selEnd, itemText);
                    didFirst = true;
                } else {
                    // Each later item adds a newline and then its text at the cursor, so items A,
                    // B and C paste as A, newline, B, newline, C.
                    txt.insert(Selection.getSelectionEnd(txt), "\n");
                    txt.insert(Selection.getSelectionEnd(txt), itemText);
                }
            }
        }
        // Null is returned even when every item coerced to null and nothing was inserted.
        return null;
    }
}

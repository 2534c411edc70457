/*
 * One class serves several callback interfaces at once, and the int MODE selects the behaviour of
 * its switch-based methods; nine preset instances carry MODE 1 to 9. Static helpers build a v40
 * session with a random id and delete text spans around a collapsed selection. The interface
 * methods add window insets to relative padding, create sv0 models and build preference summaries.
 * For models, n unwraps its class and defers to h, which defers to a.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.util.UUID;
import java.util.WeakHashMap;

public class MultiModeHelper implements qh, h30, WindowInsetsListener, wv0 {
    
    public static MultiModeHelper shared;
    public static MultiModeHelper sharedAlternate;
    
    /**
     * Read only by a and getSummary. The values 25 and 17 select their special branches, and the
     * presets 1 to 9 all take the default ones.
     */
    public final int MODE;
    
    public MultiModeHelper(int MODE) {
        this.MODE = MODE;
    }
    
    public static final MultiModeHelper MODE_1 = new MultiModeHelper(1);
    public static final MultiModeHelper MODE_2 = new MultiModeHelper(2);
    public static final MultiModeHelper MODE_3 = new MultiModeHelper(3);
    public static final MultiModeHelper MODE_4 = new MultiModeHelper(4);
    public static final MultiModeHelper MODE_5 = new MultiModeHelper(5);
    public static final MultiModeHelper MODE_6 = new MultiModeHelper(6);
    public static final MultiModeHelper MODE_7 = new MultiModeHelper(7);
    public static final MultiModeHelper MODE_8 = new MultiModeHelper(8);
    public static final MultiModeHelper MODE_9 = new MultiModeHelper(9);
    
    public static v40 createSession(Context context, a60 scope, Bundle parentState, py lifecycleState, i50 savedState) {
        String id = UUID.randomUUID().toString();
        // getClass on id, scope and lifecycleState throws NullPointerException for a null argument
        // before v40 is built. parentState and savedState are passed on unchecked.
        id.getClass();
        scope.getClass();
        lifecycleState.getClass();
        return new v40(context, scope, parentState, lifecycleState, savedState, id, null);
    }
    
    /**
     * Returns true only when it deleted something. Null text, a negative count, no selection or a
     * non-collapsed selection all return false, and so does a range that holds no SpanMarker.
     */
    public static boolean deleteSpansAroundSelection(qn connection, Editable text, int spansBeforeDeleteCount, int spansAfterDeleteCount, boolean deleteByCodePoints) {
        int start;
        int end;
        if (text == null || spansBeforeDeleteCount < 0 || spansAfterDeleteCount < 0) {
            return false;
        }
        
        int selectionStart = Selection.getSelectionStart(text);
        int selectionEnd = Selection.getSelectionEnd(text);
        
        if (selectionStart == -1
                || selectionEnd == -1
                || selectionStart != selectionEnd) {
            return false;
        }
        
        // Code-point mode counts a surrogate pair as one unit. Example: "ab" is followed by a
        // two-char emoji at indexes 2 and 3, the cursor is at 4 and one code point is asked for
        // before it. The walk meets the low half at 3, then the high half at 2, and stops with
        // start 2, where char mode would give 3.
        if (deleteByCodePoints) {
            // walk back over the requested number of code points
            int remaining = Math.max(spansBeforeDeleteCount, 0);
            int length = text.length();
            boolean isEndOfHighSurrogate = false;
            start = selectionStart;
            if (start < 0 || length < start || remaining < 0) {
                start = -1;
            } else {
                // An unpaired surrogate, or a low half still waiting when index 0 is passed, sets
                // start to -1, and the method then returns false. Reaching 0 otherwise just clamps
                // there.
                while (remaining > 0) {
                    start--;
                    if (start < 0) {
                        start = isEndOfHighSurrogate ? -1 : 0;
                        break;
                    }
                    char codePoint = text.charAt(start);
                    if (isEndOfHighSurrogate) {
                        if (!Character.isHighSurrogate(codePoint)) {
                            start = -1;
                            break;
                        }
                        isEndOfHighSurrogate = false;
                        remaining--;
                    } else if (!Character.isSurrogate(codePoint)) {
                        remaining--;
                    } else if (Character.isHighSurrogate(codePoint)) {
                        start = -1;
                        break;
                    } else {
                        isEndOfHighSurrogate = true;
                    }
                }
            }
            
            // walk forward over the requested number of code points
            remaining = Math.max(spansAfterDeleteCount, 0);
            length = text.length();
            isEndOfHighSurrogate = false;
            end = selectionEnd;
            if (end < 0 || length < end || remaining < 0) {
                end = -1;
            } else {
                // Mirrors the backward walk. Running off the end clamps at length, unless a high
                // half is still waiting for its low half. An unpaired surrogate gives -1.
                while (remaining > 0) {
                    if (end >= length) {
                        if (isEndOfHighSurrogate) {
                            end = -1;
                        }
                        break;
                    }
                    char codePoint = text.charAt(end);
                    if (isEndOfHighSurrogate) {
                        if (!Character.isLowSurrogate(codePoint)) {
                            end = -1;
                            break;
                        }
                        isEndOfHighSurrogate = false;
                        remaining--;
                        end++;
                    } else if (!Character.isSurrogate(codePoint)) {
                        remaining--;
                        end++;
                    } else if (Character.isLowSurrogate(codePoint)) {
                        end = -1;
                        break;
                    } else {
                        end++;
                        isEndOfHighSurrogate = true;
                    }
                }
            }
            
            if (start == -1 || end == -1) {
                return false;
            }
        } else {
            // Char mode clamps instead of failing. Cursor 3, 5 before and 2 after in a 4-char text
            // give start 0 and end 4.
            start = Math.max(selectionStart - spansBeforeDeleteCount, 0);
            end = Math.min(selectionEnd + spansAfterDeleteCount, text.length());
        }
        
        SpanMarker[] spansToDelete = text.getSpans(start, end, SpanMarker.class);
        if (spansToDelete == null || spansToDelete.length <= 0) {
            return false;
        }
        
        // Widens the range so every overlapping span is deleted whole. Example: a span from 1 to 6
        // met by the range 3 to 4 makes the delete cover 1 to 6.
        for (SpanMarker spanMarker : spansToDelete) {
            int spanStart = text.getSpanStart(spanMarker);
            int endSpan = text.getSpanEnd(spanMarker);
            start = Math.min(spanStart, start);
            end = Math.max(endSpan, end);
        }
        int deleteStart = Math.max(start, 0);
        int deleteEnd = Math.min(end, text.length());
        connection.beginBatchEdit();
        text.delete(deleteStart, deleteEnd);
        connection.endBatchEdit();
        
        return true;
    }
    
    public boolean isSpecialized() {
        // True only when the runtime class is ArcEdgePath or a subclass of it.
        return this instanceof ArcEdgePath;
    }
    
    @Override
    public tz0 applyWindowInsets(View v, tz0 insets, px0 initialPadding) {
        // Mutates initialPadding in place, so the caller's object keeps the sums. insets.a() is
        // added to d, and the start and end insets go to a and c, swapped when the layout
        // direction is 1 (RTL). b is applied unchanged, and the same insets object is returned.
        initialPadding.d += insets.a();
        WeakHashMap viewProperties = jv0.a;
        boolean isRtl = v.getLayoutDirection() == 1;
        int startInset = insets.b();
        int endInset = insets.c();
        initialPadding.a += isRtl ? endInset : startInset;
        initialPadding.c += isRtl ? startInset : endInset;
        v.setPaddingRelative(initialPadding.a, initialPadding.b, initialPadding.c, initialPadding.d);
        return insets;
    }
    
    public void getCornerPath(float radius, float angle, float interpolation, wl0 shapePath) {
        // Only radius and 0 are passed to shapePath.d; angle and interpolation are ignored.
        shapePath.d(radius, 0.0F);
    }
    
    @Override
    public void onEvent(BackEvent2 backEvent, boolean isSystemInPredictiveBack) {
    }
    
    @Override
    public boolean shouldIntercept(BackEvent2 event) {
        return false;
    }
    
    @Override
    public sv0 a(Class modelClass) {
        // modelClass is ignored. Only MODE 25 yields is(true); every other mode yields a new tz.
        switch (MODE) {
            case 25:
                return new is(true);
            default:
                return new tz();
        }
    }
    
    public Signature[] getSignatures(PackageManager manager, String packageName) throws PackageManager.NameNotFoundException {
        // Flag 64 is PackageManager.GET_SIGNATURES. An unknown package throws
        // NameNotFoundException to the caller.
        return manager.getPackageInfo(packageName, 64).signatures;
    }
    
    public CharSequence getSummary(Preference preference) {
        switch (MODE) {
            // MODE 17 casts to EditTextPreference and any other mode casts to ListPreference, so
            // passing the other type throws ClassCastException. An empty or null V falls back to
            // the je0.not_set string.
            case 17: {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                return TextUtils.isEmpty(editTextPreference.V) ? editTextPreference.c.getString(je0.not_set) : editTextPreference.V;
            }
            default: {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.F(listPreference.X);
                CharSequence summary = null;
                CharSequence[] entries;
                CharSequence entry;
                // A negative index from F, or null entries, gives no entry. That case, like an
                // empty entry, yields the not_set string; a non-empty entry is looked up again
                // through F and returned.
                if (index >= 0 && (entries = listPreference.V) != null) {
                    entry = entries[index];
                } else {
                    entry = null;
                }
                if (TextUtils.isEmpty(entry)) {
                    summary = listPreference.c.getString(je0.not_set);
                } else {
                    int entryIndex = listPreference.F(listPreference.X);
                    if (entryIndex >= 0) {
                        CharSequence[] currentEntries = listPreference.V;
                        if (currentEntries != null) {
                            summary = currentEntries[entryIndex];
                        }
                    }
                }
                return summary;
            }
        }
    }
    
    @Override
    public sv0 n(xd kotlinClass, q40 extrasDefaults) {
        // getClass throws NullPointerException when kotlinClass.a is null. extrasDefaults is
        // passed on, but h ignores it.
        Class type = kotlinClass.a;
        type.getClass();
        return h(type, extrasDefaults);
    }
    
    @Override
    public sv0 h(Class modelClass, q40 extras) {
        return a(modelClass);
    }
}

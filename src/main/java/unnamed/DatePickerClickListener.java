/*
 * Runs one of two click behaviours on a date picker, chosen by mode. Mode 0 looks only at the
 * first entry of picker.n0, and any other mode runs picker.o0's listeners.
 */
package unnamed;

import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class DatePickerClickListener implements View.OnClickListener {
    public final int mode;
    public final MaterialDatePicker picker;

    public DatePickerClickListener(final MaterialDatePicker picker, final int mode) {
        this.mode = mode;
        this.picker = picker;
    }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Only the first entry is examined. An empty set calls Z(false, false), and a null
                // first entry ends in a NullPointerException. Any other first entry leads to
                // Diagnostics.verify().
                Iterator<?> positiveIterator = picker.n0.iterator();
                if (!positiveIterator.hasNext()) {
                    picker.Z(false, false);
                    return;
                }
                Object entry = positiveIterator.next();
                if (entry == null) {
                    picker.e0().getClass();
                    throw new NullPointerException();
                }
                Diagnostics.verify();
                break;
            default:
                // Each listener receives the clicked view, in the set's insertion order, before
                // Z(false, false) is called. A listener that throws stops the rest and skips that
                // call.
                LinkedHashSet<View.OnClickListener> listeners = picker.o0;
                Iterator<View.OnClickListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    View.OnClickListener listener = iterator.next();
                    listener.onClick(view);
                }
                picker.Z(false, false);
                break;
        }
    }
}

/*
 * Touch listener that does one of two jobs, picked by kind. For 0 it toggles a TextFieldHolder's
 * popup on each finger lift and records when; for any other kind it clears focus and hides the
 * keyboard of a SearchView that reports adjust-nothing soft input mode. It returns false on every
 * path, so the touch goes on to other handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

public final class TapListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TapListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        int kind = this.kind;
        Object target = this.target;
        boolean result = false;
        switch (kind) {
            case 0:
            {
                TextFieldHolder holder = (TextFieldHolder) target;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long time = System.currentTimeMillis() - holder.popupToggledAt;
                    // A gap over 300 ms, or a negative one after a clock change, clears popupDirty
                    // before the toggle; e.g. a lift 500 ms after the last toggle clears it, one
                    // after 200 ms leaves it set.
                    if (time < 0L || time > 300L) {
                        holder.popupDirty = false;
                    }

                    holder.togglePopup();
                    holder.popupDirty = true;
                    holder.popupToggledAt = System.currentTimeMillis();
                }
            }
            break;

            default:
            {
                // Any kind other than 0 needs a SearchView target, or this cast throws
                // ClassCastException.
                SearchView searchView = (SearchView) target;
                if (searchView.isAdjustNothingSoftInputMode()) {
                    searchView.clearFocusAndHideKeyboard();
                }
            }
            break;


        }
        return result;
    }

}

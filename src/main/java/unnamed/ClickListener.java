/*
 * Dispatches clicks by kind, and kinds other than 3 do nothing.
 */
package unnamed;

import android.view.View;

import com.calledor.satellite.MainActivity;

/**
 * Kind 3, the cancel button of the transponder page: back to the satellite list (message 230)
 * without saving.
 */
public final class ClickListener implements View.OnClickListener {

    public final int kind;

    public ClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
                // sendEmptyMessage sends only the what code, with no arguments or object.
                MainActivity.getMainHandler().sendEmptyMessage(230);
                return;
            default:
                return;
        }
    }
}

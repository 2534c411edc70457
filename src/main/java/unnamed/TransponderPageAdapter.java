/*
 * A raw ArrayAdapter that only stores kind alongside the list. Row views come from the inherited
 * behavior for the given resource.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Text rows of the transponder page (page 31): the orbital elements, then the lines of the
 * satellite's transponder file. Kind 6 is the only kind constructed.
 */
public final class TransponderPageAdapter extends ArrayAdapter {

    public final int kind;

    public TransponderPageAdapter(Context context, int resource, List objects, int kind) {
        super(context, resource, objects);
        this.kind = kind;
    }
}

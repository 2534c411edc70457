/*
 * Array adapter for a MaterialAutoCompleteTextView dropdown that gives the row whose text equals
 * the field's current text a background of the view's m color. updateTintColors builds two
 * ColorStateLists from the view's n list and m color and caches them in fields. getView reads
 * those fields each time a row is bound, so updateTintColors must run again after n or m change.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import java.util.WeakHashMap;

public final class DropdownArrayAdapter extends ArrayAdapter {
    /**
     * Holds three entries (selected, hovered, default), and is null unless m is nonzero and n is
     * non-null.
     */
    public ColorStateList textTint;
    /**
     * Pressed-only ripple list: the pressed state gets n's pressed color, and every other state
     * gets 0, which is transparent. It is null when n is null.
     */
    public ColorStateList rippleColors;
    public final MaterialAutoCompleteTextView textView;

    public DropdownArrayAdapter(MaterialAutoCompleteTextView textView, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.textView = textView;
        updateTintColors();
    }

    public final void updateTintColors() {
        MaterialAutoCompleteTextView textView = this.textView;
        ColorStateList tint = textView.n;
        ColorStateList textTintList = null;
        ColorStateList rippleColorList;
        if (tint != null) {
            int[] colors = new int[2];
            int[] pressedState = {android.R.attr.state_pressed};
            // A missing pressed color in n falls back to 0.
            colors[0] = tint.getColorForState(pressedState, 0);
            colors[1] = 0;
            int[][] states = {pressedState, new int[0]};
            rippleColorList = new ColorStateList(states, colors);
        } else {
            rippleColorList = null;
        }
        rippleColors = rippleColorList;
        if (textView.m != 0 && textView.n != null) {
            int[] colors = new int[3];
            // Both states exclude pressed, so a pressed row skips them and falls through to the
            // empty-state entry, which holds m.
            int[] hoveredState = {android.R.attr.state_hovered, -android.R.attr.state_pressed};
            int[] selectedState = {android.R.attr.state_selected, -android.R.attr.state_pressed};
            int selectedColor = textView.n.getColorForState(selectedState, 0);
            int hoveredColor = textView.n.getColorForState(hoveredState, 0);
            // The selected and hovered colors each go through ye.c with m, while the last entry
            // keeps m unchanged.
            colors[0] = ye.c(selectedColor, textView.m);
            colors[1] = ye.c(hoveredColor, textView.m);
            colors[2] = textView.m;
            int[][] states = {selectedState, hoveredState, new int[0]};
            textTintList = new ColorStateList(states, colors);
        }
        textTint = textTintList;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        if (itemView instanceof TextView) {
            TextView itemText = (TextView) itemView;
            MaterialAutoCompleteTextView textView = this.textView;
            // Exact, case-sensitive text equality decides the highlighted row.
            boolean contentEquals = textView.getText().toString().contentEquals(itemText.getText());
            Drawable background = null;
            // Highlight the item matching the current text.
            if (contentEquals && textView.m != 0) {
                ColorDrawable tintDrawable = new ColorDrawable(textView.m);
                // With a ripple list, the solid m drawable is tinted by textTint and becomes the
                // ripple's content, with no mask.
                if (rippleColors != null) {
                    DrawableTintHelper.setTintList(tintDrawable, textTint);
                    background = new RippleDrawable(rippleColors, tintDrawable, null);
                } else {
                    background = tintDrawable;
                }
            }
            WeakHashMap tagMap = jv0.a;
            // Non-matching rows get null, which clears a highlight left on a recycled convertView.
            itemText.setBackground(background);
        }
        return itemView;
    }
}

/*
 * Wraps one inflated multi-pass list row, holding its root ConstraintLayout and five TextViews
 * found by id so callers set row text through fields instead of repeated lookups. Both inflate
 * overloads end in bind, the only caller of the constructor, and bind rejects any view tree that
 * lacks one of the five ids.
 */
package com.calledor.satellite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calledor.satellite.R;

public final class MultiPassListItemBinding {
    private final ConstraintLayout rootView;
    public final TextView tvMaxEl;
    public final TextView tvPassMode;
    public final TextView tvPassTime;
    public final TextView tvSatName;
    public final TextView tvSatNum;

    /**
     * Private, so every instance comes through bind, which only calls it once all five lookups
     * have returned non-null views.
     */
    private MultiPassListItemBinding(ConstraintLayout rootView, TextView tvMaxEl, TextView tvPassMode, TextView tvPassTime, TextView tvSatName, TextView tvSatNum) {
        this.rootView = rootView;
        this.tvMaxEl = tvMaxEl;
        this.tvPassMode = tvPassMode;
        this.tvPassTime = tvPassTime;
        this.tvSatName = tvSatName;
        this.tvSatNum = tvSatNum;
    }

    /**
     * Passing a null parent means the root's XML layout params have no container to be resolved
     * against, so the row comes back detached.
     */
    public static MultiPassListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MultiPassListItemBinding bind(View view) {
        // id always holds the id of the latest lookup, so the exception below names the first view
        // that was missing.
        int id = R.id.tv_max_el;
        TextView tvMaxEl = ViewBindings.findChildViewById(view, id);
        if (tvMaxEl != null) {
            id = R.id.tv_pass_mode;
            TextView tvPassMode = ViewBindings.findChildViewById(view, id);
            if (tvPassMode != null) {
                id = R.id.tv_pass_time;
                TextView tvPassTime = ViewBindings.findChildViewById(view, id);
                if (tvPassTime != null) {
                    id = R.id.tv_sat_name;
                    TextView tvSatName = ViewBindings.findChildViewById(view, id);
                    if (tvSatName != null) {
                        id = R.id.tv_sat_num;
                        TextView tvSatNum = ViewBindings.findChildViewById(view, id);
                        if (tvSatNum != null) {
                            // The cast assumes the layout's root is a ConstraintLayout; any other
                            // root type fails here with a ClassCastException rather than the
                            // NullPointerException below.
                            return new MultiPassListItemBinding((ConstraintLayout) view, tvMaxEl, tvPassMode, tvPassTime, tvSatName, tvSatNum);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the int id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static MultiPassListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so layout params still come from parent. Attaching happens only
        // through addView, and a true attachToParent with a null parent throws.
        View root = inflater.inflate(R.layout.multi_pass_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same object as getRootView, typed as a plain View.
     */
    public View getRoot() {
        return getRootView();
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }
}

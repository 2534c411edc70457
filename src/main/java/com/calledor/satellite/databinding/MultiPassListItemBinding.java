package com.calledor.satellite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.Layouts;
import unnamed.ViewIds;
import unnamed.ViewFinder;

/**
 * View holder for the multi_pass_list_item layout. All five text views are required, so bind
 * either returns a complete holder or throws.
 */
public final class MultiPassListItemBinding {
    private final ConstraintLayout rootView;
    public final TextView tvMaxEl;
    public final TextView tvPassMode;
    public final TextView tvPassTime;
    public final TextView tvSatName;
    public final TextView tvSatNum;

    private MultiPassListItemBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.rootView = constraintLayout;
        this.tvMaxEl = textView;
        this.tvPassMode = textView2;
        this.tvPassTime = textView3;
        this.tvSatName = textView4;
        this.tvSatNum = textView5;
    }

    public static MultiPassListItemBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the layout_ attributes on the root element are not applied to the
        // inflated view.
        return inflate(layoutInflater, null, false);
    }

    /**
     * The view passed in must be the ConstraintLayout root, or the cast below throws
     * ClassCastException.
     */
    public static MultiPassListItemBinding bind(View view) {
        // i always holds the id of the latest lookup, so the exception below names the first view
        // that was missing.
        int i = ViewIds.tv_max_el;
        TextView textView = (TextView) ViewFinder.findChildViewById(i, view);
        if (textView != null) {
            i = ViewIds.tv_pass_mode;
            TextView textView2 = (TextView) ViewFinder.findChildViewById(i, view);
            if (textView2 != null) {
                i = ViewIds.tv_pass_time;
                TextView textView3 = (TextView) ViewFinder.findChildViewById(i, view);
                if (textView3 != null) {
                    i = ViewIds.tv_sat_name;
                    TextView textView4 = (TextView) ViewFinder.findChildViewById(i, view);
                    if (textView4 != null) {
                        i = ViewIds.tv_sat_num;
                        TextView textView5 = (TextView) ViewFinder.findChildViewById(i, view);
                        if (textView5 != null) {
                            return new MultiPassListItemBinding((ConstraintLayout) view, textView, textView2, textView3, textView4, textView5);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static MultiPassListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so layout params still come from viewGroup. Attaching happens only
        // through addView, and a true z with a null viewGroup throws.
        View inflate = layoutInflater.inflate(Layouts.multi_pass_list_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public View getRoot() {
        return getRootView();
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }
}

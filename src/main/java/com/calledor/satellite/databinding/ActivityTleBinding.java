/*
 * Holds the views of the activity_tle layout: the inflate methods load that layout and hand its
 * root to bind, which finds each required child by ID and builds the holder, so callers use typed
 * fields instead of repeated lookups. Every field is set once in the private constructor and never
 * changes, and getRoot returns the same root view that bind received.
 */
package com.calledor.satellite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calledor.satellite.R;

public final class ActivityTleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button10;

  @NonNull
  public final Button button11;

  @NonNull
  public final Button button8;

  @NonNull
  public final Button button9;

  @NonNull
  public final ListView listView3;

  @NonNull
  public final SearchView search;

  @NonNull
  public final TextView textView13;

  /**
   * Refers to the same object as rootView, because bind casts the one root view and passes it for
   * both.
   */
  @NonNull
  public final ConstraintLayout tle;

  private ActivityTleBinding(@NonNull ConstraintLayout rootView, @NonNull Button button10,
      @NonNull Button button11, @NonNull Button button8, @NonNull Button button9,
      @NonNull ListView listView3, @NonNull SearchView search, @NonNull TextView textView13,
      @NonNull ConstraintLayout tle) {
    this.rootView = rootView;
    this.button10 = button10;
    this.button11 = button11;
    this.button8 = button8;
    this.button9 = button9;
    this.listView3 = listView3;
    this.search = search;
    this.textView13 = textView13;
    this.tle = tle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach request, so the root comes back detached and the caller must
    // add it to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. When attachToParent is true the root is added afterwards, and
    // parent must then be non-null or the addView call throws.
    View root = inflater.inflate(R.layout.activity_tle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTleBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one falls through to the exception below.
    int id;
    missingId: {
      id = R.id.button10;
      Button button10 = ViewBindings.findChildViewById(rootView, id);
      if (button10 == null) {
        break missingId;
      }

      id = R.id.button11;
      Button button11 = ViewBindings.findChildViewById(rootView, id);
      if (button11 == null) {
        break missingId;
      }

      id = R.id.button8;
      Button button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button9;
      Button button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      id = R.id.listView3;
      ListView listView3 = ViewBindings.findChildViewById(rootView, id);
      if (listView3 == null) {
        break missingId;
      }

      id = R.id.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException before
      // any holder is built.
      ConstraintLayout tle = (ConstraintLayout) rootView;

      return new ActivityTleBinding((ConstraintLayout) rootView, button10, button11, button8,
          button9, listView3, search, textView13, tle);
    }
    // id still holds the last ID tried, which is the one that was not found, so the message names
    // that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

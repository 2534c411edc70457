/*
 * Binds the activity_tp layout to typed fields. inflate builds the view tree from
 * R.layout.activity_tp and hands its root to bind. bind looks up each required child by id and
 * passes every result to the private constructor. Since bind is the only caller of that
 * constructor, every instance holds all twenty-three child views non-null. The root is held twice,
 * as the private rootView returned by getRoot and as the public tp field. A missing id ends
 * binding with an exception naming that id, so no half-filled object is ever returned.
 */
package com.calledor.satellite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calledor.satellite.R;

public final class ActivityTpBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind passes the same cast root to both this and tp, so they
   * always refer to one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and set once by the constructor. Its declared type must match
   * the element carrying that id in activity_tp: findChildViewById takes its return type from the
   * assignment in bind, so a mismatch there surfaces as a ClassCastException.
   */
  @NonNull
  public final Button button14;

  @NonNull
  public final Button button15;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final EditText editTextAdjustFreq;

  @NonNull
  public final EditText editTextDownLinkHigh;

  @NonNull
  public final EditText editTextDownLinkLow;

  @NonNull
  public final EditText editTextInvert;

  @NonNull
  public final EditText editTextRitFreq;

  @NonNull
  public final EditText editTextTextMode;

  @NonNull
  public final EditText editTextTone;

  @NonNull
  public final EditText editTextUpLinkHigh;

  @NonNull
  public final EditText editTextUpLinkLow;

  @NonNull
  public final EditText editTextUplinkMode;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ListView listView4;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textViewAdjustFreq;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewDownLinkLow;

  @NonNull
  public final TextView textViewInvert;

  @NonNull
  public final TextView textViewMode;

  @NonNull
  public final TextView textViewTone;

  @NonNull
  public final TextView textViewUpLinkLow;

  /**
   * Public alias of the root, so tp == getRoot() holds for every instance built by bind.
   */
  @NonNull
  public final ConstraintLayout tp;

  /**
   * Does no checking of its own; being private, it is reached only from bind after every lookup
   * has succeeded, which is what keeps all fields non-null.
   */
  private ActivityTpBinding(@NonNull ConstraintLayout rootView, @NonNull Button button14,
      @NonNull Button button15, @NonNull CheckBox checkBox, @NonNull EditText editTextAdjustFreq,
      @NonNull EditText editTextDownLinkHigh, @NonNull EditText editTextDownLinkLow,
      @NonNull EditText editTextInvert, @NonNull EditText editTextRitFreq,
      @NonNull EditText editTextTextMode, @NonNull EditText editTextTone,
      @NonNull EditText editTextUpLinkHigh, @NonNull EditText editTextUpLinkLow,
      @NonNull EditText editTextUplinkMode, @NonNull ImageView imageView3,
      @NonNull ListView listView4, @NonNull TextView textView14,
      @NonNull TextView textViewAdjustFreq, @NonNull TextView textViewDescription,
      @NonNull TextView textViewDownLinkLow, @NonNull TextView textViewInvert,
      @NonNull TextView textViewMode, @NonNull TextView textViewTone,
      @NonNull TextView textViewUpLinkLow, @NonNull ConstraintLayout tp) {
    this.rootView = rootView;
    this.button14 = button14;
    this.button15 = button15;
    this.checkBox = checkBox;
    this.editTextAdjustFreq = editTextAdjustFreq;
    this.editTextDownLinkHigh = editTextDownLinkHigh;
    this.editTextDownLinkLow = editTextDownLinkLow;
    this.editTextInvert = editTextInvert;
    this.editTextRitFreq = editTextRitFreq;
    this.editTextTextMode = editTextTextMode;
    this.editTextTone = editTextTone;
    this.editTextUpLinkHigh = editTextUpLinkHigh;
    this.editTextUpLinkLow = editTextUpLinkLow;
    this.editTextUplinkMode = editTextUplinkMode;
    this.imageView3 = imageView3;
    this.listView4 = listView4;
    this.textView14 = textView14;
    this.textViewAdjustFreq = textViewAdjustFreq;
    this.textViewDescription = textViewDescription;
    this.textViewDownLinkLow = textViewDownLinkLow;
    this.textViewInvert = textViewInvert;
    this.textViewMode = textViewMode;
    this.textViewTone = textViewTone;
    this.textViewUpLinkLow = textViewUpLinkLow;
    this.tp = tp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container and is attached nowhere, so the
   * caller must place getRoot() itself, for example with setContentView.
   */
  @NonNull
  public static ActivityTpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater.inflate would return the parent
    // rather than the layout root, and bind needs the layout root. parent is still passed so the
    // root's layout params are generated for that container.
    View root = inflater.inflate(R.layout.activity_tp, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree whose root is the activity_tp root, whether built by inflate or inflated
   * elsewhere. rootView must be a ConstraintLayout, or the cast before the return throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityTpBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every null check leaves this labeled block with id still set to the failing lookup, and only
    // the return exits it another way. Lookup order decides the message: if both checkBox and
    // listView4 were missing, only checkBox is reported, because its lookup comes first.
    missingId: {
      id = R.id.button14;
      Button button14 = ViewBindings.findChildViewById(rootView, id);
      if (button14 == null) {
        break missingId;
      }

      id = R.id.button15;
      Button button15 = ViewBindings.findChildViewById(rootView, id);
      if (button15 == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.editTextAdjustFreq;
      EditText editTextAdjustFreq = ViewBindings.findChildViewById(rootView, id);
      if (editTextAdjustFreq == null) {
        break missingId;
      }

      id = R.id.editTextDownLinkHigh;
      EditText editTextDownLinkHigh = ViewBindings.findChildViewById(rootView, id);
      if (editTextDownLinkHigh == null) {
        break missingId;
      }

      id = R.id.editTextDownLinkLow;
      EditText editTextDownLinkLow = ViewBindings.findChildViewById(rootView, id);
      if (editTextDownLinkLow == null) {
        break missingId;
      }

      id = R.id.editTextInvert;
      EditText editTextInvert = ViewBindings.findChildViewById(rootView, id);
      if (editTextInvert == null) {
        break missingId;
      }

      id = R.id.editTextRitFreq;
      EditText editTextRitFreq = ViewBindings.findChildViewById(rootView, id);
      if (editTextRitFreq == null) {
        break missingId;
      }

      id = R.id.editTextTextMode;
      EditText editTextTextMode = ViewBindings.findChildViewById(rootView, id);
      if (editTextTextMode == null) {
        break missingId;
      }

      id = R.id.editTextTone;
      EditText editTextTone = ViewBindings.findChildViewById(rootView, id);
      if (editTextTone == null) {
        break missingId;
      }

      id = R.id.editTextUpLinkHigh;
      EditText editTextUpLinkHigh = ViewBindings.findChildViewById(rootView, id);
      if (editTextUpLinkHigh == null) {
        break missingId;
      }

      id = R.id.editTextUpLinkLow;
      EditText editTextUpLinkLow = ViewBindings.findChildViewById(rootView, id);
      if (editTextUpLinkLow == null) {
        break missingId;
      }

      id = R.id.editTextUplinkMode;
      EditText editTextUplinkMode = ViewBindings.findChildViewById(rootView, id);
      if (editTextUplinkMode == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.listView4;
      ListView listView4 = ViewBindings.findChildViewById(rootView, id);
      if (listView4 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textViewAdjustFreq;
      TextView textViewAdjustFreq = ViewBindings.findChildViewById(rootView, id);
      if (textViewAdjustFreq == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewDownLinkLow;
      TextView textViewDownLinkLow = ViewBindings.findChildViewById(rootView, id);
      if (textViewDownLinkLow == null) {
        break missingId;
      }

      id = R.id.textViewInvert;
      TextView textViewInvert = ViewBindings.findChildViewById(rootView, id);
      if (textViewInvert == null) {
        break missingId;
      }

      id = R.id.textViewMode;
      TextView textViewMode = ViewBindings.findChildViewById(rootView, id);
      if (textViewMode == null) {
        break missingId;
      }

      id = R.id.textViewTone;
      TextView textViewTone = ViewBindings.findChildViewById(rootView, id);
      if (textViewTone == null) {
        break missingId;
      }

      id = R.id.textViewUpLinkLow;
      TextView textViewUpLinkLow = ViewBindings.findChildViewById(rootView, id);
      if (textViewUpLinkLow == null) {
        break missingId;
      }

      // tp gets no lookup because it is the root itself. The constructor call also casts rootView
      // for its first parameter, so both fields hold the same object.
      ConstraintLayout tp = (ConstraintLayout) rootView;

      return new ActivityTpBinding((ConstraintLayout) rootView, button14, button15, checkBox,
          editTextAdjustFreq, editTextDownLinkHigh, editTextDownLinkLow, editTextInvert,
          editTextRitFreq, editTextTextMode, editTextTone, editTextUpLinkHigh, editTextUpLinkLow,
          editTextUplinkMode, imageView3, listView4, textView14, textViewAdjustFreq,
          textViewDescription, textViewDownLinkLow, textViewInvert, textViewMode, textViewTone,
          textViewUpLinkLow, tp);
    }
    // Reached only through a break. getResourceName turns the numeric id into package:type/entry
    // form, so a layout missing only button15 gives a message ending in :id/button15.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, at bind time, surfaces a layout without a required view immediately rather
    // than later, when a field would be dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

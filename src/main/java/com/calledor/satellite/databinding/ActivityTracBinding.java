/*
 * Binds the activity_trac layout to typed fields in the same way. inflate builds the tree from
 * R.layout.activity_trac and passes its root to bind. bind resolves thirty-two required children
 * by id, including the app's own FrequencyDialWheel and TracMap views, and hands them to the
 * private constructor. The root is kept both as the private rootView behind getRoot and as the
 * public trac field. Unlike the other lookups, the root cast happens before the final
 * tracImageView lookup, which affects which error a broken layout produces.
 */
package com.calledor.satellite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calledor.satellite.R;
import com.calledor.satellite.utils.FrequencyDialWheel;
import com.calledor.satellite.utils.TracMap;

public final class ActivityTracBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as trac because bind passes one cast root to both
   * parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * View fields are final and set once by the constructor. Each declared type must match the
   * element with that id in activity_trac, or the assignment in bind throws ClassCastException
   * instead of reaching the missing-view path.
   */
  @NonNull
  public final Button button10;

  @NonNull
  public final Button button11;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final Button button6;

  @NonNull
  public final Button button7;

  @NonNull
  public final Button button8;

  @NonNull
  public final Button button9;

  @NonNull
  public final Button buttonDebugCopy;

  @NonNull
  public final Button buttonDebugDemo;

  @NonNull
  public final Button buttonDebugReset;

  @NonNull
  public final Button buttonDebugSend;

  @NonNull
  public final Button buttonDebugType;

  @NonNull
  public final Button buttonDownFreq;

  @NonNull
  public final Button buttonUpFreq;

  @NonNull
  public final EditText editTextDebugCommand;

  /**
   * Typed as FrequencyDialWheel, so the element with id freqDial must be that class or a subclass
   * for bind to succeed.
   */
  @NonNull
  public final FrequencyDialWheel freqDial;

  /**
   * The field name is camel case while its id is R.id.phonetic_word. The lookup in bind uses the
   * id, so renaming either side needs that lookup kept in step.
   */
  @NonNull
  public final TextView phoneticWord;

  @NonNull
  public final TextView textModeAndTone;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView textViewDebugShow;

  @NonNull
  public final TextView textViewDownLink;

  @NonNull
  public final TextView textViewRit;

  @NonNull
  public final TextView textViewUpLink;

  /**
   * Public alias of the root, so trac == getRoot() for every instance.
   */
  @NonNull
  public final ConstraintLayout trac;

  /**
   * Typed as TracMap, so the element with id tracImageView must be that class or a subclass.
   */
  @NonNull
  public final TracMap tracImageView;

  /**
   * Performs no checks; only bind calls it, after every lookup has returned non-null.
   */
  private ActivityTracBinding(@NonNull ConstraintLayout rootView, @NonNull Button button10,
      @NonNull Button button11, @NonNull Button button2, @NonNull Button button3,
      @NonNull Button button4, @NonNull Button button5, @NonNull Button button6,
      @NonNull Button button7, @NonNull Button button8, @NonNull Button button9,
      @NonNull Button buttonDebugCopy, @NonNull Button buttonDebugDemo,
      @NonNull Button buttonDebugReset, @NonNull Button buttonDebugSend,
      @NonNull Button buttonDebugType, @NonNull Button buttonDownFreq, @NonNull Button buttonUpFreq,
      @NonNull EditText editTextDebugCommand, @NonNull FrequencyDialWheel freqDial,
      @NonNull TextView phoneticWord, @NonNull TextView textModeAndTone, @NonNull TextView textView10,
      @NonNull TextView textView11, @NonNull TextView textView6, @NonNull TextView textView7,
      @NonNull TextView textView8, @NonNull TextView textView9, @NonNull TextView textViewDebugShow,
      @NonNull TextView textViewDownLink, @NonNull TextView textViewRit,
      @NonNull TextView textViewUpLink, @NonNull ConstraintLayout trac,
      @NonNull TracMap tracImageView) {
    this.rootView = rootView;
    this.button10 = button10;
    this.button11 = button11;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.buttonDebugCopy = buttonDebugCopy;
    this.buttonDebugDemo = buttonDebugDemo;
    this.buttonDebugReset = buttonDebugReset;
    this.buttonDebugSend = buttonDebugSend;
    this.buttonDebugType = buttonDebugType;
    this.buttonDownFreq = buttonDownFreq;
    this.buttonUpFreq = buttonUpFreq;
    this.editTextDebugCommand = editTextDebugCommand;
    this.freqDial = freqDial;
    this.phoneticWord = phoneticWord;
    this.textModeAndTone = textModeAndTone;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.textViewDebugShow = textViewDebugShow;
    this.textViewDownLink = textViewDownLink;
    this.textViewRit = textViewRit;
    this.textViewUpLink = textViewUpLink;
    this.trac = trac;
    this.tracImageView = tracImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root has no container layout params and is attached nowhere, so the
   * caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityTracBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTracBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because a true value would make inflate return the parent instead
    // of the layout root that bind needs. parent is still passed so the root's layout params are
    // generated for that container.
    View root = inflater.inflate(R.layout.activity_trac, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the activity_trac root and a ConstraintLayout. It may come from inflate or
   * from any other inflation of the same layout.
   */
  @NonNull
  public static ActivityTracBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every null check leaves this labeled block with id holding the failing lookup, and only the
    // return avoids that path. The first missing view in lookup order is the one reported: with
    // both button4 and textViewRit absent, only button4 is named.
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

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      Button button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      Button button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      Button button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button7;
      Button button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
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

      id = R.id.buttonDebugCopy;
      Button buttonDebugCopy = ViewBindings.findChildViewById(rootView, id);
      if (buttonDebugCopy == null) {
        break missingId;
      }

      id = R.id.buttonDebugDemo;
      Button buttonDebugDemo = ViewBindings.findChildViewById(rootView, id);
      if (buttonDebugDemo == null) {
        break missingId;
      }

      id = R.id.buttonDebugReset;
      Button buttonDebugReset = ViewBindings.findChildViewById(rootView, id);
      if (buttonDebugReset == null) {
        break missingId;
      }

      id = R.id.buttonDebugSend;
      Button buttonDebugSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonDebugSend == null) {
        break missingId;
      }

      id = R.id.buttonDebugType;
      Button buttonDebugType = ViewBindings.findChildViewById(rootView, id);
      if (buttonDebugType == null) {
        break missingId;
      }

      id = R.id.buttonDownFreq;
      Button buttonDownFreq = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownFreq == null) {
        break missingId;
      }

      id = R.id.buttonUpFreq;
      Button buttonUpFreq = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpFreq == null) {
        break missingId;
      }

      id = R.id.editTextDebugCommand;
      EditText editTextDebugCommand = ViewBindings.findChildViewById(rootView, id);
      if (editTextDebugCommand == null) {
        break missingId;
      }

      id = R.id.freqDial;
      // findChildViewById is generic, so its return type comes from this declaration. A view found
      // under freqDial but of another class throws ClassCastException here rather than counting as
      // missing.
      FrequencyDialWheel freqDial = ViewBindings.findChildViewById(rootView, id);
      if (freqDial == null) {
        break missingId;
      }

      id = R.id.phonetic_word;
      TextView phoneticWord = ViewBindings.findChildViewById(rootView, id);
      if (phoneticWord == null) {
        break missingId;
      }

      id = R.id.textModeAndTone;
      TextView textModeAndTone = ViewBindings.findChildViewById(rootView, id);
      if (textModeAndTone == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.textViewDebugShow;
      TextView textViewDebugShow = ViewBindings.findChildViewById(rootView, id);
      if (textViewDebugShow == null) {
        break missingId;
      }

      id = R.id.textViewDownLink;
      TextView textViewDownLink = ViewBindings.findChildViewById(rootView, id);
      if (textViewDownLink == null) {
        break missingId;
      }

      id = R.id.textViewRit;
      TextView textViewRit = ViewBindings.findChildViewById(rootView, id);
      if (textViewRit == null) {
        break missingId;
      }

      id = R.id.textViewUpLink;
      TextView textViewUpLink = ViewBindings.findChildViewById(rootView, id);
      if (textViewUpLink == null) {
        break missingId;
      }

      // The cast comes before the tracImageView lookup. If every earlier view is present but the
      // root is not a ConstraintLayout, bind throws ClassCastException here, even when
      // tracImageView is also absent.
      ConstraintLayout trac = (ConstraintLayout) rootView;

      // Last required lookup. A layout missing only this view leaves id at R.id.tracImageView, so
      // the exception names tracImageView.
      id = R.id.tracImageView;
      TracMap tracImageView = ViewBindings.findChildViewById(rootView, id);
      if (tracImageView == null) {
        break missingId;
      }

      return new ActivityTracBinding((ConstraintLayout) rootView, button10, button11, button2,
          button3, button4, button5, button6, button7, button8, button9, buttonDebugCopy,
          buttonDebugDemo, buttonDebugReset, buttonDebugSend, buttonDebugType, buttonDownFreq,
          buttonUpFreq, editTextDebugCommand, freqDial, phoneticWord, textModeAndTone, textView10,
          textView11, textView6, textView7, textView8, textView9, textViewDebugShow,
          textViewDownLink, textViewRit, textViewUpLink, trac, tracImageView);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, so a
    // missing freqDial yields a message ending in :id/freqDial.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time reports the absent view by name immediately rather than later, when its
    // field would be dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

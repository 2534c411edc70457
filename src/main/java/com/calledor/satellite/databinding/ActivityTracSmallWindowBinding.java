/*
 * Holds the views of the activity_trac_small_window layout, each found by ID once and kept in a
 * final field. Both inflate overloads create the tree and hand it to bind, which is also the entry
 * point for a tree inflated elsewhere; bind constructs the object only when every required ID is
 * present. Compared with ActivityTracFoldBinding it binds the same buttons, edit text, text views
 * and TracMap, but no FrequencyDialWheel and no ListView, so those two views are not reachable
 * through this type.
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

import com.calledor.satellite.utils.TracMap;

import com.calledor.satellite.R;

/**
 * ActivityTracSmallWindowBinding 绑定 activity_trac_small_window 布局中的控件，
 * 可以直接通过字段名操作界面上的按钮和文字，而不必逐个调用 findViewById。
 */
public final class ActivityTracSmallWindowBinding implements ViewBinding {
  /**
   * The layout root as passed to bind; getRoot returns it, and trac refers to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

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

  @NonNull
  public final ConstraintLayout trac;

  /**
   * Must be a TracMap or a subclass; a differently typed view under R.id.tracImageView makes bind
   * throw ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final TracMap tracImageView;

  /**
   * Only bind calls this, after all 31 ID lookups and the root cast have succeeded, so every field
   * is non-null and stays fixed for the object's life.
   */
  private ActivityTracSmallWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button button10, @NonNull Button button11, @NonNull Button button2,
      @NonNull Button button3, @NonNull Button button4, @NonNull Button button5,
      @NonNull Button button6, @NonNull Button button7, @NonNull Button button8,
      @NonNull Button button9, @NonNull Button buttonDebugCopy, @NonNull Button buttonDebugDemo,
      @NonNull Button buttonDebugReset, @NonNull Button buttonDebugSend,
      @NonNull Button buttonDebugType, @NonNull Button buttonDownFreq,
      @NonNull Button buttonUpFreq, @NonNull EditText editTextDebugCommand,
      @NonNull TextView phoneticWord, @NonNull TextView textModeAndTone,
      @NonNull TextView textView10, @NonNull TextView textView11, @NonNull TextView textView6,
      @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9,
      @NonNull TextView textViewDebugShow, @NonNull TextView textViewDownLink,
      @NonNull TextView textViewRit, @NonNull TextView textViewUpLink,
      @NonNull ConstraintLayout trac, @NonNull TracMap tracImageView) {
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

  /**
   * Returns the bound root typed as ConstraintLayout, while the interface method only promises a
   * View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the inflated root stays detached and its layout_ size attributes are
   * not applied until some container adds it.
   */
  @NonNull
  public static ActivityTracSmallWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it below.
   */
  @NonNull
  public static ActivityTracSmallWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root itself, the view bind
    // expects; a non-null parent is still used to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_trac_small_window, parent, false);
    // The explicit addView appends root as parent's last child and keeps the LayoutParams created
    // during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's descendants for each required ID in the order listed and stops at the
   * first one that yields null. Unlike the fold layout's bind, there are no freqDial or listView0
   * lookups between editTextDebugCommand and phoneticWord.
   */
  @NonNull
  public static ActivityTracSmallWindowBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the ID of the first missing view for the error message.
    int id;
    missingId: {
      // id always holds the ID of the lookup in progress; once a break leaves the block, the code
      // after it reads this value to name the missing view.
      id = R.id.button10;
      Button button10 = ViewBindings.findChildViewById(rootView, id);
      // Null means the ID is absent below rootView; a view that is present but of the wrong class
      // fails with ClassCastException at the assignment instead.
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

      // The layout ID uses the underscored spelling phonetic_word, unlike the camel-case field it
      // fills.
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

      // Not searched for: trac is the root cast to ConstraintLayout, so a root of another class
      // throws ClassCastException here, after 30 successful lookups and before tracImageView is
      // tried.
      ConstraintLayout trac = (ConstraintLayout) rootView;

      id = R.id.tracImageView;
      TracMap tracImageView = ViewBindings.findChildViewById(rootView, id);
      if (tracImageView == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView parameter, so rootView and trac end up as
      // one object.
      return new ActivityTracSmallWindowBinding((ConstraintLayout) rootView, button10, button11,
          button2, button3, button4, button5, button6, button7, button8, button9, buttonDebugCopy,
          buttonDebugDemo, buttonDebugReset, buttonDebugSend, buttonDebugType, buttonDownFreq,
          buttonUpFreq, editTextDebugCommand, phoneticWord, textModeAndTone, textView10, textView11,
          textView6, textView7, textView8, textView9, textViewDebugShow, textViewDownLink,
          textViewRit, textViewUpLink, trac, tracImageView);
    }
    // Worked case: if textViewUpLink is absent, the break leaves id at R.id.textViewUpLink,
    // getResourceName gives a package:id/textViewUpLink name, and the exception message is that
    // name after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no binding with unset fields can reach a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

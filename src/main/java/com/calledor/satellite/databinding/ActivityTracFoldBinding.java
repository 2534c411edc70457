/*
 * Wraps the view tree of the activity_trac_fold layout in one object whose final fields each hold
 * a child view found by ID. Callers either inflate the layout through one of the two inflate
 * methods, which both end in bind, or pass a tree inflated elsewhere straight to bind. bind looks
 * up every required view in a fixed order and calls the private constructor only after all lookups
 * succeed, so an instance exists only for a complete tree. The root must be a ConstraintLayout,
 * and the same root object is exposed both by getRoot and by the trac field.
 */
package com.calledor.satellite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calledor.satellite.utils.FrequencyDialWheel;
import com.calledor.satellite.utils.TracMap;

import com.calledor.satellite.R;

/**
 * ActivityTracFoldBinding 绑定 activity_trac_fold 布局中的控件，
 * 可以直接通过字段名操作界面上的按钮和文字，而不必逐个调用 findViewById。
 */
public final class ActivityTracFoldBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the very object passed to bind, cast to
   * ConstraintLayout.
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

  /**
   * Typed as FrequencyDialWheel, so bind succeeds only when the view under R.id.freqDial is that
   * class or a subclass; any other class makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final FrequencyDialWheel freqDial;

  @NonNull
  public final ListView listView0;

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
   * Same object as rootView: bind takes it from the cast root instead of a lookup, so trac and
   * getRoot() can be used interchangeably.
   */
  @NonNull
  public final ConstraintLayout trac;

  @NonNull
  public final TracMap tracImageView;

  private ActivityTracFoldBinding(@NonNull ConstraintLayout rootView, @NonNull Button button10,
      @NonNull Button button11, @NonNull Button button2, @NonNull Button button3,
      @NonNull Button button4, @NonNull Button button5, @NonNull Button button6,
      @NonNull Button button7, @NonNull Button button8, @NonNull Button button9,
      @NonNull Button buttonDebugCopy, @NonNull Button buttonDebugDemo,
      @NonNull Button buttonDebugReset, @NonNull Button buttonDebugSend,
      @NonNull Button buttonDebugType, @NonNull Button buttonDownFreq,
      @NonNull Button buttonUpFreq, @NonNull EditText editTextDebugCommand,
      @NonNull FrequencyDialWheel freqDial, @NonNull ListView listView0,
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
    this.freqDial = freqDial;
    this.listView0 = listView0;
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
   * Narrows the View return type of ViewBinding.getRoot to ConstraintLayout, so callers get the
   * layout type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root element's layout_ attributes produce no LayoutParams
   * until the root is later added to a container; the result is not attached anywhere.
   */
  @NonNull
  public static ActivityTracFoldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls
   * parent.addView on it directly.
   */
  @NonNull
  public static ActivityTracFoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root instead of parent, which is
    // the view bind expects; a non-null parent still supplies the LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_trac_fold, parent, false);
    // Attaching is done by hand after inflation, so root is appended as parent's last child with
    // the LayoutParams built during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated tree goes through the same checks as any other tree, so a layout
    // missing a required ID fails here with NullPointerException.
    return bind(root);
  }

  /**
   * Each lookup searches the descendants of rootView by ID, in this order: the ten numbered
   * buttons, the five debug buttons, the two frequency buttons, the edit text, the dial, the list,
   * the twelve text views, and tracImageView last. The first lookup that returns null stops the
   * search, so IDs after it are not checked in that call.
   */
  @NonNull
  public static ActivityTracFoldBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the ID of the first missing view for the error message.
    int id;
    missingId: {
      // id is overwritten just before each lookup, so whenever a break leaves the block it holds
      // exactly the ID that was not found.
      id = R.id.button10;
      Button button10 = ViewBindings.findChildViewById(rootView, id);
      // Null means no view with this ID exists under rootView; a view with the ID but of another
      // class does not give null but a ClassCastException on the assignment above.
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
      FrequencyDialWheel freqDial = ViewBindings.findChildViewById(rootView, id);
      if (freqDial == null) {
        break missingId;
      }

      id = R.id.listView0;
      ListView listView0 = ViewBindings.findChildViewById(rootView, id);
      if (listView0 == null) {
        break missingId;
      }

      // The layout ID is the underscored phonetic_word; only the Java field uses the camel-case
      // spelling.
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

      // trac is not looked up: it is the root itself, cast to ConstraintLayout. If the layout root
      // is another class, this cast throws ClassCastException before tracImageView is checked,
      // instead of the missing-ID exception below.
      ConstraintLayout trac = (ConstraintLayout) rootView;

      id = R.id.tracImageView;
      TracMap tracImageView = ViewBindings.findChildViewById(rootView, id);
      if (tracImageView == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the root is cast again for the rootView
      // parameter, giving the same object that trac holds.
      return new ActivityTracFoldBinding((ConstraintLayout) rootView, button10, button11, button2,
          button3, button4, button5, button6, button7, button8, button9, buttonDebugCopy,
          buttonDebugDemo, buttonDebugReset, buttonDebugSend, buttonDebugType, buttonDownFreq,
          buttonUpFreq, editTextDebugCommand, freqDial, listView0, phoneticWord, textModeAndTone,
          textView10, textView11, textView6, textView7, textView8, textView9, textViewDebugShow,
          textViewDownLink, textViewRit, textViewUpLink, trac, tracImageView);
    }
    // getResourceName returns the full name in package:type/entry form; for example, if button2 is
    // absent, button10 and button11 pass, id is R.id.button2 at the break, and the message ends
    // with :id/button2.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

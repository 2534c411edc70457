/*
 * Binds the dialog_privacy_policy layout: the inflate overloads build the tree and pass it to
 * bind, which finds seven required child views by ID and only then builds the object, keeping each
 * in a final field. The root must be a ConstraintLayout and is exposed through getRoot.
 */
package com.calledor.satellite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calledor.satellite.R;

/**
 * DialogPrivacyPolicyBinding 这是“隐私政策弹窗”的绑定类。
 * 它的任务是让开发者可以直接通过变量访问弹窗中的标题、网页内容区域以及“同意”按钮，避免繁琐的 findViewById 调用。
 */
public final class DialogPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAgree;

  /**
   * Declared as ImageView, not Button, so the view under R.id.btn_close must be an ImageView or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final View divider;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View topBar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webview;

  private DialogPrivacyPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAgree, @NonNull ImageView btnClose, @NonNull View divider,
      @NonNull ProgressBar progressBar, @NonNull View topBar, @NonNull TextView tvTitle,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnClose = btnClose;
    this.divider = divider;
    this.progressBar = progressBar;
    this.topBar = topBar;
    this.tvTitle = tvTitle;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the dialog root itself; attaching, if asked for, happens on
    // the next lines, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the ID of the first missing view for the error message.
    int id;
    missingId: {
      // The XML IDs here are underscored (btn_agree, progress_bar, tv_title) while the fields are
      // camel case; id tracks the current lookup for the error message.
      id = R.id.btn_agree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is a plain View, so any view class is accepted under this ID.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // topBar is a plain View too, so any view type is accepted.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root has no separate lookup: it is cast to ConstraintLayout here, after all seven
      // views were found, so a root of another class fails with ClassCastException at this point.
      return new DialogPrivacyPolicyBinding((ConstraintLayout) rootView, btnAgree, btnClose,
          divider, progressBar, topBar, tvTitle, webview);
    }
    // For a missing WebView, id is still R.id.webview, so the message ends with :id/webview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or binds the recording_holder layout and keeps final, typed references to its root
 * ConstraintLayout and eight child views. Both inflate overloads lead into bind, which looks up
 * each child by id and calls the private constructor only after every lookup has succeeded, so a
 * returned instance never holds a null field. When a child is absent, bind throws with the
 * resource name of the first missing id rather than returning a partial binding.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.syveria.android.tv.R;

public final class RecordingHolderBinding implements ViewBinding {
  /**
   * Private; getRoot returns this same object, typed as ConstraintLayout rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnLoadMore;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ShapeableImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView textMeta;

  @NonNull
  public final TextView textView;

  private RecordingHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnLoadMore, @NonNull LinearLayout content,
      @NonNull TextView dateText, @NonNull ShapeableImageView imageView,
      @NonNull ProgressBar progressBar, @NonNull TextView subTitle, @NonNull TextView textMeta,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnLoadMore = btnLoadMore;
    this.content = content;
    this.dateText = dateText;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.subTitle = subTitle;
    this.textMeta = textMeta;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordingHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordingHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the inflated view itself while a
    // non-null parent still supplies its layout params. Attaching is done below, and passing true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.recording_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordingHolderBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnLoadMore;
      // findChildViewById searches the root's children and their subtrees, not the root itself. It
      // yields null if rootView is not a ViewGroup, and that case is then reported as a missing
      // btnLoadMore.
      MaterialButton btnLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadMore == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.imageView;
      ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.textMeta;
      TextView textMeta = ViewBindings.findChildViewById(rootView, id);
      if (textMeta == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Every child was found, but this cast still throws ClassCastException if the bound root is
      // not a ConstraintLayout.
      return new RecordingHolderBinding((ConstraintLayout) rootView, btnLoadMore, content,
          dateText, imageView, progressBar, subTitle, textMeta, textView);
    }
    // Lookups run in alphabetical id order, so if both dateText and textView are absent, only
    // dateText is named, as a full package:id/dateText resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

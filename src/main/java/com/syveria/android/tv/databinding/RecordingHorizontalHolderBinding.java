/*
 * Binds the recording_horizontal_holder layout using the same eight child ids and view types as
 * RecordingHolderBinding; only the inflated layout resource differs. inflate builds the view tree,
 * then bind resolves every child by id and either returns a binding with all fields set or throws
 * naming the first child it could not find. Nothing is looked up again after construction, so the
 * fields stay tied to the tree passed to bind.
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

public final class RecordingHorizontalHolderBinding implements ViewBinding {
  /**
   * Held privately and returned unchanged by getRoot.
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

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it has found.
   */
  private RecordingHorizontalHolderBinding(@NonNull ConstraintLayout rootView,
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
  public static RecordingHorizontalHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordingHorizontalHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself here; the explicit addView below does it when asked. The
    // returned binding's root is the inflated view either way.
    View root = inflater.inflate(R.layout.recording_horizontal_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordingHorizontalHolderBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnLoadMore;
      // findChildViewById looks through the root's descendants, not the root itself. If rootView
      // has no children or is not a ViewGroup, this first lookup is null and btnLoadMore is the id
      // reported.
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

      return new RecordingHorizontalHolderBinding((ConstraintLayout) rootView, btnLoadMore, content,
          dateText, imageView, progressBar, subTitle, textMeta, textView);
    }
    // Builds a message such as "Missing required view with ID: <package>:id/subTitle" from the id
    // left by the last lookup before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the root LinearLayout of media_feedback_dialog and five of its
 * children: two buttons, a container, an image and a DpadRecyclerView. inflate builds the layout
 * and passes it to bind. bind finds each child by id and builds the instance only when all five
 * are found; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.tv.R;

public final class MediaFeedbackDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnRunDiagnostics;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final LinearLayout feedbackScanner;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final DpadRecyclerView recyclerView;

  private MediaFeedbackDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnRunDiagnostics, @NonNull MaterialButton btnSubmit,
      @NonNull LinearLayout feedbackScanner, @NonNull ImageView imageView,
      @NonNull DpadRecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnRunDiagnostics = btnRunDiagnostics;
    this.btnSubmit = btnSubmit;
    this.feedbackScanner = feedbackScanner;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaFeedbackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaFeedbackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root itself. parent must be
    // non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.media_feedback_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaFeedbackDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run from btnRunDiagnostics to recyclerView. If imageView is missing, id holds
    // R.id.imageView at the break, recyclerView is never searched, and the message ends with
    // id/imageView.
    missingId: {
      id = R.id.btnRunDiagnostics;
      MaterialButton btnRunDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (btnRunDiagnostics == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.feedbackScanner;
      LinearLayout feedbackScanner = ViewBindings.findChildViewById(rootView, id);
      if (feedbackScanner == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // A view with this id that is not a DpadRecyclerView fails the implicit cast here with
      // ClassCastException.
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, and the cast is only reached after all five
      // lookups succeed.
      return new MediaFeedbackDialogBinding((LinearLayout) rootView, btnRunDiagnostics, btnSubmit,
          feedbackScanner, imageView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

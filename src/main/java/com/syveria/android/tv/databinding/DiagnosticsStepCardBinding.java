/*
 * Binds the diagnostics_step_card layout, a LinearLayout holding title, status and details texts,
 * either by inflating it or by wrapping an existing card view. DiagnosticsFragmentBinding calls
 * bind once for each of its four included cards, giving each card its own instance. A missing text
 * view stops binding with a NullPointerException naming that id.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.tv.R;

public final class DiagnosticsStepCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView stepDetails;

  @NonNull
  public final TextView stepStatus;

  @NonNull
  public final TextView stepTitle;

  private DiagnosticsStepCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView stepDetails, @NonNull TextView stepStatus, @NonNull TextView stepTitle) {
    this.rootView = rootView;
    this.stepDetails = stepDetails;
    this.stepStatus = stepStatus;
    this.stepTitle = stepTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiagnosticsStepCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiagnosticsStepCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the call returns the card root itself rather than parent; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.diagnostics_step_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up stepDetails, stepStatus and stepTitle, in that order, under the given root, which
   * must be a LinearLayout for the cast below. Only views under this root are searched, so sibling
   * cards in a larger layout that reuse the same ids do not satisfy or confuse each other's
   * lookups.
   */
  @NonNull
  public static DiagnosticsStepCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.stepDetails;
      TextView stepDetails = ViewBindings.findChildViewById(rootView, id);
      if (stepDetails == null) {
        break missingId;
      }

      id = R.id.stepStatus;
      TextView stepStatus = ViewBindings.findChildViewById(rootView, id);
      if (stepStatus == null) {
        break missingId;
      }

      id = R.id.stepTitle;
      TextView stepTitle = ViewBindings.findChildViewById(rootView, id);
      if (stepTitle == null) {
        break missingId;
      }

      return new DiagnosticsStepCardBinding((LinearLayout) rootView, stepDetails, stepStatus,
          stepTitle);
    }
    // Reached only through a break, with id set to the first of the three views that was absent;
    // getResourceName supplies the full name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

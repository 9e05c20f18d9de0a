/*
 * Wraps one inflated language_model_holder layout, whose root is a LinearLayout, with typed
 * references to an ImageView and a TextView inside it. inflate and bind take the same path as the
 * other bindings: inflate unattached, optionally add the root to the parent, then look up each id
 * and throw naming the first one missing.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.tv.R;

public final class LanguageModelHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checked;

  @NonNull
  public final TextView textTitle;

  private LanguageModelHolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView checked,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.checked = checked;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageModelHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageModelHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params from the parent
    // without attaching it, and returns the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.language_model_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageModelHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checked;
      ImageView checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must itself be a LinearLayout, or this cast throws
      // ClassCastException.
      return new LanguageModelHolderBinding((LinearLayout) rootView, checked, textTitle);
    }
    // If checked is missing, id still holds R.id.checked at this point and textTitle is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

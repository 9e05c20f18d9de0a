/*
 * Exposes the views of an inflated LinearLayout layout as typed fields: a MaterialButton, a
 * ProgressBar and two TextViews. bind resolves each by id and reports the first absent one, while
 * the inflate overloads only create the tree before handing it to bind. Nothing here sets text,
 * visibility or listeners; callers do that through the fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

/** Binding for the app_update_fragment layout, with a LinearLayout root. */
public final class AppUpdateFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDownloadUpgrade;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  private AppUpdateFragmentBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnDownloadUpgrade, @NonNull ProgressBar progressBar, @NonNull TextView textDescription, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnDownloadUpgrade = btnDownloadUpgrade;
    this.progressBar = progressBar;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned View is the layout's own root, then attaches it manually
    // if asked; parent must be non-null in that case or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.app_update_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first missing view. */
  @NonNull
  public static AppUpdateFragmentBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress so the code after the labeled block knows which
    // child was missing.
    int id;
    missingId: {
      id = R.id.btnDownloadUpgrade;
      MaterialButton btnDownloadUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadUpgrade == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // A root of another type than LinearLayout raises ClassCastException here even when all four
      // children were found.
      return new AppUpdateFragmentBinding((LinearLayout) rootView, btnDownloadUpgrade, progressBar, textDescription, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the int id into a readable name of the form package:id/entry, e.g.
    // ending in id/progressBar when the progress bar is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the app download screen's views. inflate creates the layout and passes
 * it to bind. bind looks up each required child by id in a fixed order and builds the binding only
 * when all nine are found, so every public field is non-null once an instance exists.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

/** Binding for the app_download_fragment layout, with a LinearLayout root. */
public final class AppDownloadFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appIconImageView;

  @NonNull
  public final MaterialButton btnDownload;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textCategory;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textSize;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textUpdate;

  @NonNull
  public final TextView textVersion;

  /**
   * Private, so bind is the only way to create a binding, and it passes only views it has found.
   */
  private AppDownloadFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView appIconImageView, @NonNull MaterialButton btnDownload, @NonNull ProgressBar progressBar, @NonNull TextView textCategory, @NonNull TextView textDescription, @NonNull TextView textSize, @NonNull TextView textTitle, @NonNull TextView textUpdate, @NonNull TextView textVersion) {
    this.rootView = rootView;
    this.appIconImageView = appIconImageView;
    this.btnDownload = btnDownload;
    this.progressBar = progressBar;
    this.textCategory = textCategory;
    this.textDescription = textDescription;
    this.textSize = textSize;
    this.textTitle = textTitle;
    this.textUpdate = textUpdate;
    this.textVersion = textVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppDownloadFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout parameters are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppDownloadFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and added by hand afterwards. Passing parent still gives the root
    // layout parameters from it. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.app_download_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first missing view. */
  @NonNull
  public static AppDownloadFragmentBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and reaching the
    // exception.
    missingId: {
      // The lookups run in field order; the first missing view stops the search.
      id = R.id.appIconImageView;
      ImageView appIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (appIconImageView == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      MaterialButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textCategory;
      TextView textCategory = ViewBindings.findChildViewById(rootView, id);
      if (textCategory == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textSize;
      TextView textSize = ViewBindings.findChildViewById(rootView, id);
      if (textSize == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textUpdate;
      TextView textUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textUpdate == null) {
        break missingId;
      }

      id = R.id.textVersion;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException here.
      return new AppDownloadFragmentBinding((LinearLayout) rootView, appIconImageView, btnDownload, progressBar, textCategory, textDescription, textSize, textTitle, textUpdate, textVersion);
    }
    // The resource name has the form package:id/entry, for example ending in id/btnDownload when
    // the download button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a LinearLayout screen of seven required views: two images, three text views, a list and a
 * progress bar. inflate builds the tree and passes it to bind, which looks the views up in field
 * order and builds the binding only when all seven are found. The first absent view, in that
 * order, is the one named in the thrown NullPointerException.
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

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import com.syveria.android.tv.R;

/**
 * Binding for the icon_gpay_barcode_fragment layout: the payment QR code, its guide and the payment partners.
 */
public final class IconGpayBarcodeFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contentProviderImageView;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView descriptionText;

  /**
   * textError and the other text views are independent fields; nothing in the binding shows or
   * hides any of them.
   */
  @NonNull
  public final TextView textError;

  @NonNull
  public final DpadRecyclerView recyclerView;

  @NonNull
  public final ImageView imageQrCode;

  @NonNull
  public final ProgressBar loadingView;

  private IconGpayBarcodeFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView contentProviderImageView, @NonNull TextView headerTitle, @NonNull TextView descriptionText, @NonNull TextView textError, @NonNull DpadRecyclerView recyclerView, @NonNull ImageView imageQrCode, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.contentProviderImageView = contentProviderImageView;
    this.headerTitle = headerTitle;
    this.descriptionText = descriptionText;
    this.textError = textError;
    this.recyclerView = recyclerView;
    this.imageQrCode = imageQrCode;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconGpayBarcodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconGpayBarcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; the root is attached solely by the addView
    // below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.icon_gpay_barcode_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconGpayBarcodeFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentProviderImageView;
      ImageView contentProviderImageView = ViewBindings.findChildViewById(rootView, id);
      if (contentProviderImageView == null) {
        break missingId;
      }

      // If headerTitle and loading_view are both absent, the break here leaves id at
      // R.id.headerTitle, and the loading_view gap goes unreported until this one is filled.
      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The recyclerView id is also used by the list, reminder and search bindings; each binding
      // searches only below its own root, so the shared name does not clash.
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.imageQrCode;
      ImageView imageQrCode = ViewBindings.findChildViewById(rootView, id);
      if (imageQrCode == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Seven lookups precede this, so the LinearLayout cast is the last check; a different root
      // type throws ClassCastException here.
      return new IconGpayBarcodeFragmentBinding((LinearLayout) rootView, contentProviderImageView, headerTitle, descriptionText, textError, recyclerView, imageQrCode, loadingView);
    }
    // Only a break leads here; getResourceName turns the stored id into package:id/entry text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

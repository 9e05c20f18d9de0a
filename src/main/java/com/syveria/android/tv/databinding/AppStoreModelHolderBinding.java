/*
 * Holds typed references to four child views of a LinearLayout row: two ImageViews and two
 * TextViews. inflate builds the tree and passes it to bind, which looks the children up in a fixed
 * order and fails on the first one absent; after that the fields never change.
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

/** Binding for the app_store_model_holder layout, with a LinearLayout root. */
public final class AppStoreModelHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so instances exist only after bind has found all four children; the argument order
   * matches the lookup order in bind.
   */
  private AppStoreModelHolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnDownload, @NonNull ImageView imageView, @NonNull TextView subTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.imageView = imageView;
    this.subTitle = subTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppStoreModelHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppStoreModelHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the inflated root instead of parent; when
    // attachToParent is true the root is added afterwards, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.app_store_model_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first missing view. */
  @NonNull
  public static AppStoreModelHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run btnDownload, imageView, subTitle, textTitle; if btnDownload exists but
      // imageView does not, id still holds R.id.imageView at the break and the message names that
      // id.
      id = R.id.btnDownload;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new AppStoreModelHolderBinding((LinearLayout) rootView, btnDownload, imageView, subTitle, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the channel_horizontal_adapter_item cell. inflate creates the view from the layout, and
 * bind resolves btnLearnMore and imageView beneath its root, failing with a NullPointerException
 * that names the first id it cannot find. The lookups run in field order, so a cell missing both
 * views reports btnLearnMore.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

/**
 * Binding for the channel_horizontal_adapter_item layout: a channel's logo, or the load-more button
 * in the same cell.
 */
public final class ChannelHorizontalAdapterItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnLearnMore;

  @NonNull
  public final ImageView imageView;

  private ChannelHorizontalAdapterItemBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnLearnMore, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.btnLearnMore = btnLearnMore;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelHorizontalAdapterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from its layout_ attributes, so a
    // container that adds it later supplies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelHorizontalAdapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channel_horizontal_adapter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelHorizontalAdapterItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnLearnMore;
      MaterialButton btnLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnMore == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's root is a FrameLayout; any other root type throws
      // ClassCastException here, after both lookups have passed.
      return new ChannelHorizontalAdapterItemBinding((FrameLayout) rootView, btnLearnMore,
          imageView);
    }
    // Reached only through a break, so id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

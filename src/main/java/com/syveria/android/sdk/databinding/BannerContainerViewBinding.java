package com.syveria.android.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.syveria.android.sdk.R;

/**
 * Binding for the banner_container_view layout: the banner's image or video, its page indicator
 * and the previous and next buttons.
 */
public final class BannerContainerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adBannerImageView;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialButton btnPrevious;

  @NonNull
  public final TabLayout pageIndicator;

  @NonNull
  public final PlayerView playerView;

  private BannerContainerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView adBannerImageView, @NonNull MaterialButton btnNext,
      @NonNull MaterialButton btnPrevious, @NonNull TabLayout pageIndicator,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.adBannerImageView = adBannerImageView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.pageIndicator = pageIndicator;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerContainerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerContainerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.banner_container_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerContainerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adBannerImageView;
      ImageView adBannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerImageView == null) {
        break missingId;
      }

      id = R.id.btnNext;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrevious;
      MaterialButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      TabLayout pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new BannerContainerViewBinding((ConstraintLayout) rootView, adBannerImageView, btnNext,
          btnPrevious, pageIndicator, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

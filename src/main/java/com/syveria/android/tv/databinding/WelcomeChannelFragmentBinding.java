/*
 * Holds the views of welcome_channel_fragment under a ConstraintLayout root: a banner, a date and
 * time view, a name text, a player container and a SecureVideoView, plus the settings and
 * notifications buttons and the primary button group. Inflating goes through the two inflate
 * overloads into bind, and bind can also wrap a root inflated elsewhere. bind looks up eight
 * children in a fixed order, stops at the first one absent, and otherwise passes all of them with
 * the root to the private constructor, so every field of a built binding is non-null.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import com.syveria.android.tv.R;
import com.syveria.android.sdk.player.ui.BannerImageView;
import com.syveria.android.sdk.player.ui.SecureVideoView;
import com.syveria.android.tv.widget.DateTimeView;

/**
 * Binds welcome_channel_fragment, the launcher: greeting, clock, home channel preview, banner and buttons. The six app tiles (btnOne to btnSix) are looked up by id.
 */
public final class WelcomeChannelFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as ConstraintLayout rather
   * than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerImageView bannerImageView;

  @NonNull
  public final MaterialButton btnNotifications;

  /**
   * Only the LinearLayout container itself is bound; views inside it have to be reached through
   * it.
   */
  @NonNull
  public final LinearLayout btnPrimaryLayout;

  @NonNull
  public final MaterialButton btnSettings;

  @NonNull
  public final DateTimeView dateTimeView;

  @NonNull
  public final FrameLayout playerContainerView;

  @NonNull
  public final TextView textName;

  @NonNull
  public final SecureVideoView videoView;

  private WelcomeChannelFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull BannerImageView bannerImageView, @NonNull MaterialButton btnNotifications, @NonNull LinearLayout btnPrimaryLayout, @NonNull MaterialButton btnSettings, @NonNull DateTimeView dateTimeView, @NonNull FrameLayout playerContainerView, @NonNull TextView textName, @NonNull SecureVideoView videoView) {
    this.rootView = rootView;
    this.bannerImageView = bannerImageView;
    this.btnNotifications = btnNotifications;
    this.btnPrimaryLayout = btnPrimaryLayout;
    this.btnSettings = btnSettings;
    this.dateTimeView = dateTimeView;
    this.playerContainerView = playerContainerView;
    this.textName = textName;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeChannelFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root with no parent layout params; the caller adds it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeChannelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout's own root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.welcome_channel_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeChannelFragmentBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids and field names differ in spelling (banner_image_view, bannerImageView); only the
      // resource id decides which view is found.
      id = R.id.banner_image_view;
      BannerImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      MaterialButton btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnPrimaryLayout;
      LinearLayout btnPrimaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryLayout == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      MaterialButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.dateTimeView;
      DateTimeView dateTimeView = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeView == null) {
        break missingId;
      }

      id = R.id.playerContainerView;
      FrameLayout playerContainerView = ViewBindings.findChildViewById(rootView, id);
      if (playerContainerView == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs after all eight lookups; the arguments follow the
      // constructor's order, which matches the lookup order.
      return new WelcomeChannelFragmentBinding((ConstraintLayout) rootView, bannerImageView, btnNotifications, btnPrimaryLayout, btnSettings, dateTimeView, playerContainerView, textName, videoView);
    }
    // Uses the id left by the last lookup tried: a layout without dateTimeView fails here after
    // the four lookups before it succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

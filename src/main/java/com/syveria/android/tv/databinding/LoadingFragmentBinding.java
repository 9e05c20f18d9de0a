/*
 * Wraps a FrameLayout screen of five required views, among them a media3 PlayerView and a
 * BlockView, and exposes each as a final field. inflate builds the tree and bind searches below
 * the root for the five ids in field order, building the binding only when the last search
 * succeeds.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.sdk.player.ui.BlockView;
import com.syveria.android.tv.R;

/**
 * Binding for the loading_fragment layout, which has a FrameLayout root and five required
 * children.
 */
public final class LoadingFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; its FrameLayout type comes from the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BlockView blockView;

  @NonNull
  public final ImageView heroIcon;

  /**
   * The PlayerView is only found here; attaching a player to it is left to the code holding this
   * binding.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView sandboxRelease;

  /**
   * Private, so instances come only from bind, with every view already checked non-null.
   */
  private LoadingFragmentBinding(@NonNull FrameLayout rootView, @NonNull BlockView blockView,
      @NonNull ImageView heroIcon, @NonNull PlayerView playerView,
      @NonNull ProgressBar progressBar, @NonNull TextView sandboxRelease) {
    this.rootView = rootView;
    this.blockView = blockView;
    this.heroIcon = heroIcon;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.sandboxRelease = sandboxRelease;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching. addView follows only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.loading_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing ID, or ClassCastException if rootView is
   * not a FrameLayout.
   */
  @NonNull
  public static LoadingFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blockView;
      // Assigning the generic lookup result casts it to BlockView, so a view of another class
      // under blockView throws ClassCastException rather than breaking out.
      BlockView blockView = ViewBindings.findChildViewById(rootView, id);
      if (blockView == null) {
        break missingId;
      }

      id = R.id.hero_icon;
      ImageView heroIcon = ViewBindings.findChildViewById(rootView, id);
      if (heroIcon == null) {
        break missingId;
      }

      // Example: a layout lacking both playerView and progressBar breaks here, so the message ends
      // in :id/playerView.
      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sandbox_release;
      TextView sandboxRelease = ViewBindings.findChildViewById(rootView, id);
      if (sandboxRelease == null) {
        break missingId;
      }

      // Reached only when all five lookups have returned views.
      return new LoadingFragmentBinding((FrameLayout) rootView, blockView, heroIcon, playerView,
          progressBar, sandboxRelease);
    }
    // id still holds the constant set just before the failing lookup, since each break leaves it
    // unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.syveria.android.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.sdk.R;

/**
 * Binding for the secure_adplayer_view layout: the ad's player and its skip button.
 */
public final class SecureAdplayerViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnAdSkip;

  @NonNull
  public final PlayerView playerView;

  private SecureAdplayerViewBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnAdSkip, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.btnAdSkip = btnAdSkip;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecureAdplayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.secure_adplayer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecureAdplayerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAdSkip;
      MaterialButton btnAdSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnAdSkip == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new SecureAdplayerViewBinding((FrameLayout) rootView, btnAdSkip, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to a SecureVideoView and a title text inside the FrameLayout root of
 * player_fragment. Creation always ends in bind, which resolves the video view first and the title
 * second and throws for the first one missing.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.sdk.player.ui.SecureVideoView;

import com.syveria.android.tv.R;

/**
 * Binding for the player_fragment layout: a full-screen player with a title.
 */
public final class PlayerFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as SecureVideoView, so the view under this id must be that class or a subclass for bind
   * to succeed.
   */
  @NonNull
  public final SecureVideoView videoView;

  @NonNull
  public final TextView title;

  private PlayerFragmentBinding(@NonNull FrameLayout rootView, @NonNull SecureVideoView videoView, @NonNull TextView title) {
    this.rootView = rootView;
    this.videoView = videoView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind expects, even when
    // a parent is given.
    View root = inflater.inflate(R.layout.player_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Both children are present by this point; only the FrameLayout cast can still throw.
      return new PlayerFragmentBinding((FrameLayout) rootView, videoView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

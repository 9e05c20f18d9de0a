/*
 * Gives typed access to eight child views of R.layout.media_player_fragment, whose root must be a
 * FrameLayout. Either inflate method builds the view tree and hands its root to bind. bind looks
 * the views up by id in a fixed order and stops at the first one that is absent. Only when all
 * eight are found does bind call the private constructor, so a finished instance has every field
 * set.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.sdk.player.ui.SecureVideoView;
import com.syveria.android.tv.R;
import com.syveria.android.tv.widget.AutoPlayNextOverlay;
import com.syveria.android.tv.widget.MediaControllerView;
import com.syveria.android.tv.widget.ParentLockLayout;

public final class MediaPlayerFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * None of the public fields can be null: bind throws before reaching the constructor whenever a
   * lookup returns null.
   */
  @NonNull
  public final AutoPlayNextOverlay autoPlayOverlay;

  @NonNull
  public final ParentLockLayout lockLayout;

  @NonNull
  public final FrameLayout miniProgressContainer;

  @NonNull
  public final View miniProgressFill;

  @NonNull
  public final MediaControllerView playerControls;

  @NonNull
  public final LinearLayout seekForward;

  @NonNull
  public final LinearLayout seekRewind;

  @NonNull
  public final SecureVideoView videoView;

  /**
   * Private, so bind is the only way to get an instance, which keeps the non-null guarantee on
   * every field.
   */
  private MediaPlayerFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull AutoPlayNextOverlay autoPlayOverlay, @NonNull ParentLockLayout lockLayout,
      @NonNull FrameLayout miniProgressContainer, @NonNull View miniProgressFill,
      @NonNull MediaControllerView playerControls, @NonNull LinearLayout seekForward,
      @NonNull LinearLayout seekRewind, @NonNull SecureVideoView videoView) {
    this.rootView = rootView;
    this.autoPlayOverlay = autoPlayOverlay;
    this.lockLayout = lockLayout;
    this.miniProgressContainer = miniProgressContainer;
    this.miniProgressFill = miniProgressFill;
    this.playerControls = playerControls;
    this.seekForward = seekForward;
    this.seekRewind = seekRewind;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes get no LayoutParams and the view
    // is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPlayerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true, inflate would return the parent instead
    // of the layout root and bind would search the wrong view; parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.media_player_fragment, parent, false);
    // Passing true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPlayerFragmentBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.autoPlayOverlay;
      AutoPlayNextOverlay autoPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (autoPlayOverlay == null) {
        break missingId;
      }

      id = R.id.lockLayout;
      ParentLockLayout lockLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockLayout == null) {
        break missingId;
      }

      id = R.id.miniProgressContainer;
      FrameLayout miniProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniProgressContainer == null) {
        break missingId;
      }

      id = R.id.miniProgressFill;
      View miniProgressFill = ViewBindings.findChildViewById(rootView, id);
      if (miniProgressFill == null) {
        break missingId;
      }

      id = R.id.playerControls;
      MediaControllerView playerControls = ViewBindings.findChildViewById(rootView, id);
      if (playerControls == null) {
        break missingId;
      }

      id = R.id.seekForward;
      LinearLayout seekForward = ViewBindings.findChildViewById(rootView, id);
      if (seekForward == null) {
        break missingId;
      }

      id = R.id.seekRewind;
      LinearLayout seekRewind = ViewBindings.findChildViewById(rootView, id);
      if (seekRewind == null) {
        break missingId;
      }

      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // rootView must be a FrameLayout; any other root fails this cast with ClassCastException
      // even though all lookups succeeded.
      return new MediaPlayerFragmentBinding((FrameLayout) rootView, autoPlayOverlay, lockLayout,
          miniProgressContainer, miniProgressFill, playerControls, seekForward, seekRewind,
          videoView);
    }
    // For example, if lockLayout is missing, id still holds R.id.lockLayout and the message ends
    // with a name of the form package:id/lockLayout; a videoView that is also missing is never
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

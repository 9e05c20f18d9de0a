/*
 * Binds R.layout.player_autoplay_overlay, a LinearLayout-rooted layout, to typed fields for two
 * MaterialButtons, a poster ImageView, a ProgressBar and four TextViews. Callers get an instance
 * from either inflate overload or by passing an existing root to bind. bind resolves the eight ids
 * strictly in sequence, and any absent id aborts with a NullPointerException naming it. An
 * instance therefore exists only when all eight views were found.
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

public final class PlayerAutoplayOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public view field here, assigned exactly once and non-null by the time a caller
   * sees it.
   */
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnPlayNow;

  @NonNull
  public final ImageView imagePoster;

  @NonNull
  public final ProgressBar progressCountdown;

  @NonNull
  public final TextView textCountdown;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so outside code cannot create a binding whose fields skipped bind's lookups.
   */
  private PlayerAutoplayOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnPlayNow,
      @NonNull ImageView imagePoster, @NonNull ProgressBar progressCountdown,
      @NonNull TextView textCountdown, @NonNull TextView textLabel, @NonNull TextView textSubtitle,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnPlayNow = btnPlayNow;
    this.imagePoster = imagePoster;
    this.progressCountdown = progressCountdown;
    this.textCountdown = textCountdown;
    this.textLabel = textLabel;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, typed so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerAutoplayOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no LayoutParams from its layout_ attributes until something
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerAutoplayOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the overlay root rather than parent, which
    // is the view bind expects.
    View root = inflater.inflate(R.layout.player_autoplay_overlay, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerAutoplayOverlayBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnPlayNow;
      MaterialButton btnPlayNow = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayNow == null) {
        break missingId;
      }

      id = R.id.imagePoster;
      // A view under this id that is not an ImageView throws ClassCastException at this assignment
      // instead of reaching the missing-view error.
      ImageView imagePoster = ViewBindings.findChildViewById(rootView, id);
      if (imagePoster == null) {
        break missingId;
      }

      id = R.id.progressCountdown;
      ProgressBar progressCountdown = ViewBindings.findChildViewById(rootView, id);
      if (progressCountdown == null) {
        break missingId;
      }

      id = R.id.textCountdown;
      TextView textCountdown = ViewBindings.findChildViewById(rootView, id);
      if (textCountdown == null) {
        break missingId;
      }

      id = R.id.textLabel;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new PlayerAutoplayOverlayBinding((LinearLayout) rootView, btnCancel, btnPlayNow,
          imagePoster, progressCountdown, textCountdown, textLabel, textSubtitle, textTitle);
    }
    // Example: a layout without textCountdown yields a message ending in id/textCountdown, and
    // textLabel and the later ids are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

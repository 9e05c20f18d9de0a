/*
 * Exposes the poster image and four text views of R.layout.player_adjacent_media_card, whose root
 * is a LinearLayout. inflate builds the view tree and defers to bind, which finds each view by id
 * in declaration order. The first lookup that returns null ends the search, and bind throws with
 * that id's resource name instead of returning a partial binding.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.syveria.android.tv.R;

public final class PlayerAdjacentMediaCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView imagePoster;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView textMeta;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Stores the views as given; bind has already checked each one.
   */
  private PlayerAdjacentMediaCardBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView imagePoster, @NonNull TextView textLabel,
      @NonNull TextView textMeta, @NonNull TextView textSubtitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imagePoster = imagePoster;
    this.textLabel = textLabel;
    this.textMeta = textMeta;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerAdjacentMediaCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new card detached from any parent; the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerAdjacentMediaCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so inflate returns the card root, not the parent; a null parent with
    // attachToParent true fails at addView below.
    View root = inflater.inflate(R.layout.player_adjacent_media_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerAdjacentMediaCardBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imagePoster;
      ShapeableImageView imagePoster = ViewBindings.findChildViewById(rootView, id);
      if (imagePoster == null) {
        break missingId;
      }

      id = R.id.textLabel;
      // If a view with this id exists but is not a TextView, this assignment throws
      // ClassCastException rather than reporting a missing view.
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      id = R.id.textMeta;
      TextView textMeta = ViewBindings.findChildViewById(rootView, id);
      if (textMeta == null) {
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

      // The LinearLayout cast is the last check: a root of another class throws ClassCastException
      // here.
      return new PlayerAdjacentMediaCardBinding((LinearLayout) rootView, imagePoster, textLabel,
          textMeta, textSubtitle, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the home_channel_redesign_channel_holder layout: a ConstraintLayout root with a
 * ShapeableImageView logo and three TextViews. inflate builds the tree and passes the root to
 * bind. bind fetches imageLogo, textFormat, textNumber and textTitle in that order and throws,
 * naming the first one that is absent. A returned binding therefore has all four child references
 * non-null.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.syveria.android.tv.R;

public final class HomeChannelRedesignChannelHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The declared ShapeableImageView type must match the layout element under imageLogo, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView imageLogo;

  @NonNull
  public final TextView textFormat;

  @NonNull
  public final TextView textNumber;

  @NonNull
  public final TextView textTitle;

  /**
   * Only bind calls this constructor, after every lookup has succeeded.
   */
  private HomeChannelRedesignChannelHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView imageLogo, @NonNull TextView textFormat,
      @NonNull TextView textNumber, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imageLogo = imageLogo;
    this.textFormat = textFormat;
    this.textNumber = textNumber;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeChannelRedesignChannelHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeChannelRedesignChannelHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. The root is attached afterwards by addView, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.home_channel_redesign_channel_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeChannelRedesignChannelHolderBinding bind(@NonNull View rootView) {
    // id is declared outside the block so the ID of the failed lookup survives the break.
    int id;
    missingId: {
      id = R.id.imageLogo;
      ShapeableImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.textFormat;
      TextView textFormat = ViewBindings.findChildViewById(rootView, id);
      if (textFormat == null) {
        break missingId;
      }

      id = R.id.textNumber;
      TextView textNumber = ViewBindings.findChildViewById(rootView, id);
      if (textNumber == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout; any other root type throws ClassCastException.
      return new HomeChannelRedesignChannelHolderBinding((ConstraintLayout) rootView, imageLogo,
          textFormat, textNumber, textTitle);
    }
    // This line is reached only through a break. For example, if textNumber is the first missing
    // view, id equals R.id.textNumber and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

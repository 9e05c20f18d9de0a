/*
 * Binds the channel_program_guide_holder layout, which holds an image, a progress bar and four
 * text views under a ConstraintLayout root. inflate creates the tree and passes it to bind, which
 * finds each child by id in a fixed order. It throws on the first one missing and otherwise
 * returns an object holding all six with the root.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.syveria.android.tv.R;

public final class ChannelProgramGuideHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView imageProgram;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textLiveBadge;

  @NonNull
  public final TextView textMeta;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so every instance comes from bind with all six views already found.
   */
  private ChannelProgramGuideHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView imageProgram, @NonNull ProgressBar progressBar,
      @NonNull TextView textLiveBadge, @NonNull TextView textMeta, @NonNull TextView textSubtitle,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imageProgram = imageProgram;
    this.progressBar = progressBar;
    this.textLiveBadge = textLiveBadge;
    this.textMeta = textMeta;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelProgramGuideHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelProgramGuideHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the manual addView below needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.channel_program_guide_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelProgramGuideHolderBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it by resource name.
    int id;
    // Each lookup either stores its view or breaks out with id set, so when textMeta and textTitle
    // are both missing only textMeta is reported.
    missingId: {
      id = R.id.imageProgram;
      // findChildViewById casts to the variable's type, so a view with this id but a different
      // class throws ClassCastException at this assignment.
      ShapeableImageView imageProgram = ViewBindings.findChildViewById(rootView, id);
      if (imageProgram == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textLiveBadge;
      TextView textLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (textLiveBadge == null) {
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

      // The cast requires the root to be a ConstraintLayout.
      return new ChannelProgramGuideHolderBinding((ConstraintLayout) rootView, imageProgram,
          progressBar, textLiveBadge, textMeta, textSubtitle, textTitle);
    }
    // Only reached through a break; id names the first view the layout did not provide.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the photo image and two text views of the photo_detail_fragment layout,
 * whose root is a FrameLayout. The inflate overloads and bind form a single path: inflation
 * produces the root, and bind resolves photoImageView, textPhotoTitle and textPhotoIndex in that
 * order before building the instance.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.tv.R;

/**
 * Binding for the photo_detail_fragment layout: one photo with its title and place.
 */
public final class PhotoDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView photoImageView;

  @NonNull
  public final TextView textPhotoTitle;

  /**
   * Declared after textPhotoTitle and looked up after it too, so when both are missing the title's
   * id is reported.
   */
  @NonNull
  public final TextView textPhotoIndex;

  private PhotoDetailFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView photoImageView, @NonNull TextView textPhotoTitle, @NonNull TextView textPhotoIndex) {
    this.rootView = rootView;
    this.photoImageView = photoImageView;
    this.textPhotoTitle = textPhotoTitle;
    this.textPhotoIndex = textPhotoIndex;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only contributes layout parameters here; it receives the root solely through
    // the addView below.
    View root = inflater.inflate(R.layout.photo_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoDetailFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.photoImageView;
      ImageView photoImageView = ViewBindings.findChildViewById(rootView, id);
      if (photoImageView == null) {
        break missingId;
      }

      id = R.id.textPhotoTitle;
      TextView textPhotoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPhotoTitle == null) {
        break missingId;
      }

      id = R.id.textPhotoIndex;
      TextView textPhotoIndex = ViewBindings.findChildViewById(rootView, id);
      if (textPhotoIndex == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of another type throws ClassCastException even
      // though every child was found.
      return new PhotoDetailFragmentBinding((FrameLayout) rootView, photoImageView, textPhotoTitle, textPhotoIndex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break, when id still holds the last id tried.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

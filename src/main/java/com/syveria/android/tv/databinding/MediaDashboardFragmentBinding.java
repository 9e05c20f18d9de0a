/*
 * Binds the media_dashboard_fragment layout. inflate builds the view tree under a FrameLayout root
 * and hands it to bind. bind requires both child views by ID before the private constructor stores
 * them in final fields.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import com.syveria.android.tv.R;

/**
 * Binding for the media_dashboard_fragment layout: a backdrop behind the rows.
 */
public final class MediaDashboardFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageBackdrop;

  /**
   * Typed as the DpadRecyclerView library class, so the view under R.id.recyclerView must be that
   * class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DpadRecyclerView recyclerView;

  private MediaDashboardFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageBackdrop, @NonNull DpadRecyclerView recyclerView) {
    this.rootView = rootView;
    this.imageBackdrop = imageBackdrop;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaDashboardFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaDashboardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_dashboard_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaDashboardFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID image_backdrop maps to the field imageBackdrop; the backdrop is looked up first, so
      // if both views are missing the error names image_backdrop.
      id = R.id.image_backdrop;
      ImageView imageBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (imageBackdrop == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after both lookups succeed, so a root of another type
      // throws ClassCastException rather than the missing-ID error.
      return new MediaDashboardFragmentBinding((FrameLayout) rootView, imageBackdrop, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

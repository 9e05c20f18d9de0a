/*
 * Binds the four child views of home_fragment under a ConstraintLayout root: a banner container,
 * an ImageView, a DpadRecyclerView and a SecureVideoView. inflate creates the layout and passes
 * its root to bind. bind resolves the ids in order and either returns a binding holding all four
 * or throws a NullPointerException naming the first id not found.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.sdk.player.ui.SecureVideoView;
import com.syveria.android.sdk.widget.BannerContainerView;
import com.syveria.android.tv.R;

/**
 * Binding for the home_fragment layout: the backdrop, the preview player, the ad banner and the
 * list of rows. imageBackdrop is an id of the resource table that the app's R does not list,
     so it is
 * read from the SDK's R, which carries the same ids.
 */
public final class HomeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerContainerView adBannerView;

  /**
   * Non-null like the other fields, so the layout must contain a view with the SDK id
   * imageBackdrop or binding fails.
   */
  @NonNull
  public final ImageView imageBackdrop;

  @NonNull
  public final DpadRecyclerView recyclerView;

  @NonNull
  public final SecureVideoView videoView;

  private HomeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerContainerView adBannerView, @NonNull ImageView imageBackdrop,
      @NonNull DpadRecyclerView recyclerView, @NonNull SecureVideoView videoView) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.imageBackdrop = imageBackdrop;
    this.recyclerView = recyclerView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the inflated root rather than the parent, which
    // bind needs for its cast to ConstraintLayout.
    View root = inflater.inflate(R.layout.home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adBannerView;
      BannerContainerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      // Unlike the other three lookups, this id comes from the SDK's R class; the error path
      // treats it the same way, resolving its name through rootView's resources.
      id = com.syveria.android.sdk.R.id.imageBackdrop;
      ImageView imageBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (imageBackdrop == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The arguments must follow constructor order; all four have different types, so a
      // reordering would fail to compile rather than swap views.
      return new HomeFragmentBinding((ConstraintLayout) rootView, adBannerView, imageBackdrop,
          recyclerView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

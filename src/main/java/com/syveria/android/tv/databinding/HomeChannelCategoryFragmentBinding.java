/*
 * Gives typed access to eight child views of home_channel_category_fragment under a
 * ConstraintLayout root. They are a banner container, a LinearLayout, two image views, two text
 * views, a DpadRecyclerView and a SecureVideoView. inflate creates the layout and passes the root
 * to bind, which looks up each id in declaration order and throws a NullPointerException naming
 * the first one it cannot find. Nothing here fills the views, sets adapters or starts playback.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * Binding for the home_channel_category_fragment layout: the views of home_channel_fragment, for
 * one category's rows.
 */
public final class HomeChannelCategoryFragmentBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the root to it, so the layout's root element must be
   * one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerContainerView adBannerView;

  @NonNull
  public final LinearLayout channelProgramInfo;

  @NonNull
  public final ImageView nextProgramImageView;

  @NonNull
  public final ImageView programImageView;

  @NonNull
  public final TextView programInfo;

  @NonNull
  public final TextView programTitle;

  @NonNull
  public final DpadRecyclerView recyclerView;

  /**
   * SecureVideoView comes from the SDK package rather than the app, and bind requires the
   * videoView id to resolve to that class.
   */
  @NonNull
  public final SecureVideoView videoView;

  private HomeChannelCategoryFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull BannerContainerView adBannerView, @NonNull LinearLayout channelProgramInfo, @NonNull ImageView nextProgramImageView, @NonNull ImageView programImageView, @NonNull TextView programInfo, @NonNull TextView programTitle, @NonNull DpadRecyclerView recyclerView, @NonNull SecureVideoView videoView) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.channelProgramInfo = channelProgramInfo;
    this.nextProgramImageView = nextProgramImageView;
    this.programImageView = programImageView;
    this.programInfo = programInfo;
    this.programTitle = programTitle;
    this.recyclerView = recyclerView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeChannelCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root has no parent and no params from its
    // layout_ attributes until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeChannelCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind casts; with true
    // the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.home_channel_category_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeChannelCategoryFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // First of eight lookups; each one writes id before searching, and a break on a null result
      // leaves that id for the message below.
      id = R.id.adBannerView;
      BannerContainerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.channelProgramInfo;
      LinearLayout channelProgramInfo = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramInfo == null) {
        break missingId;
      }

      id = R.id.nextProgramImageView;
      ImageView nextProgramImageView = ViewBindings.findChildViewById(rootView, id);
      if (nextProgramImageView == null) {
        break missingId;
      }

      id = R.id.programImageView;
      ImageView programImageView = ViewBindings.findChildViewById(rootView, id);
      if (programImageView == null) {
        break missingId;
      }

      id = R.id.programInfo;
      TextView programInfo = ViewBindings.findChildViewById(rootView, id);
      if (programInfo == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Example: a layout with every view but videoView passes seven lookups and breaks here with
      // id set to R.id.videoView, so the exception text ends in id/videoView.
      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views; the cast to ConstraintLayout can still
      // throw ClassCastException if the root element is another type.
      return new HomeChannelCategoryFragmentBinding((ConstraintLayout) rootView, adBannerView, channelProgramInfo, nextProgramImageView, programImageView, programInfo, programTitle, recyclerView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the channel_play_fragment layout, whose ConstraintLayout root holds the video view, the
 * channel menu, the parent-lock layout, two text indicators, two guidelines and three view stubs.
 * inflate builds the tree and delegates to bind, which looks up all ten children by id in a fixed
 * order and throws on the first one missing. The resulting object gives direct non-null references
 * to those views for that one tree.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.sdk.player.ui.SecureVideoView;
import com.syveria.android.tv.R;
import com.syveria.android.tv.widget.ChannelMenuView;
import com.syveria.android.tv.widget.ParentLockLayout;

public final class ChannelPlayFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChannelMenuView channelMenu;

  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final ParentLockLayout lockLayout;

  @NonNull
  public final TextView seekIndicator;

  /**
   * These fields point at the stub placeholders; a ViewStub removes itself from the hierarchy when
   * inflated, so afterwards the field refers to the detached stub rather than to the inflated
   * content.
   */
  @NonNull
  public final ViewStub stubChannelGuideView;

  @NonNull
  public final ViewStub stubChannelStats;

  @NonNull
  public final ViewStub stubChannelTimeshift;

  @NonNull
  public final TextView textChannelNumberIndicator;

  @NonNull
  public final Guideline verticalGuideline;

  @NonNull
  public final SecureVideoView videoView;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private ChannelPlayFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChannelMenuView channelMenu, @NonNull Guideline horizontalGuideline,
      @NonNull ParentLockLayout lockLayout, @NonNull TextView seekIndicator,
      @NonNull ViewStub stubChannelGuideView, @NonNull ViewStub stubChannelStats,
      @NonNull ViewStub stubChannelTimeshift, @NonNull TextView textChannelNumberIndicator,
      @NonNull Guideline verticalGuideline, @NonNull SecureVideoView videoView) {
    this.rootView = rootView;
    this.channelMenu = channelMenu;
    this.horizontalGuideline = horizontalGuideline;
    this.lockLayout = lockLayout;
    this.seekIndicator = seekIndicator;
    this.stubChannelGuideView = stubChannelGuideView;
    this.stubChannelStats = stubChannelStats;
    this.stubChannelTimeshift = stubChannelTimeshift;
    this.textChannelNumberIndicator = textChannelNumberIndicator;
    this.verticalGuideline = verticalGuideline;
    this.videoView = videoView;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelPlayFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelPlayFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while false defers attaching; the manual addView below
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.channel_play_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelPlayFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it by resource name.
    int id;
    // Lookups run in the order below and stop at the first failure, so when seekIndicator and
    // videoView are both absent only seekIndicator is named in the exception.
    missingId: {
      id = R.id.channel_menu;
      // The generic lookup casts to the variable's type, so a view with this id of another class
      // throws ClassCastException here instead of reaching the missing-view path.
      ChannelMenuView channelMenu = ViewBindings.findChildViewById(rootView, id);
      if (channelMenu == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline;
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.lockLayout;
      ParentLockLayout lockLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockLayout == null) {
        break missingId;
      }

      id = R.id.seekIndicator;
      TextView seekIndicator = ViewBindings.findChildViewById(rootView, id);
      if (seekIndicator == null) {
        break missingId;
      }

      id = R.id.stub_channel_guide_view;
      // A stub is found only while it is still in the tree; once inflated it has been removed, so
      // binding a tree whose stubs were already inflated breaks out here.
      ViewStub stubChannelGuideView = ViewBindings.findChildViewById(rootView, id);
      if (stubChannelGuideView == null) {
        break missingId;
      }

      id = R.id.stub_channel_stats;
      ViewStub stubChannelStats = ViewBindings.findChildViewById(rootView, id);
      if (stubChannelStats == null) {
        break missingId;
      }

      id = R.id.stub_channel_timeshift;
      ViewStub stubChannelTimeshift = ViewBindings.findChildViewById(rootView, id);
      if (stubChannelTimeshift == null) {
        break missingId;
      }

      id = R.id.text_channel_number_indicator;
      TextView textChannelNumberIndicator = ViewBindings.findChildViewById(rootView, id);
      if (textChannelNumberIndicator == null) {
        break missingId;
      }

      id = R.id.verticalGuideline;
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new ChannelPlayFragmentBinding((ConstraintLayout) rootView, channelMenu,
          horizontalGuideline, lockLayout, seekIndicator, stubChannelGuideView, stubChannelStats,
          stubChannelTimeshift, textChannelNumberIndicator, verticalGuideline, videoView);
    }
    // getResourceName turns the numeric id into a package:type/entry string, so the message names
    // the layout id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the stub_channel_timeshift_controller layout, whose one view is a
 * ChannelTimeshiftController, so getRoot and channelTimeshiftController return the same object.
 * Creation goes from inflate, through an optional addView on the parent, to bind. bind can also be
 * called alone to wrap a view that was inflated elsewhere.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syveria.android.tv.R;
import com.syveria.android.tv.widget.ChannelTimeshiftController;

public final class StubChannelTimeshiftControllerBinding implements ViewBinding {
  @NonNull
  private final ChannelTimeshiftController rootView;

  /**
   * Same reference as rootView; bind passes the cast view for both.
   */
  @NonNull
  public final ChannelTimeshiftController channelTimeshiftController;

  private StubChannelTimeshiftControllerBinding(@NonNull ChannelTimeshiftController rootView,
      @NonNull ChannelTimeshiftController channelTimeshiftController) {
    this.rootView = rootView;
    this.channelTimeshiftController = channelTimeshiftController;
  }

  @Override
  @NonNull
  public ChannelTimeshiftController getRoot() {
    return rootView;
  }

  @NonNull
  public static StubChannelTimeshiftControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StubChannelTimeshiftControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true, so the returned view is the layout root,
    // not the parent; only then is it added.
    View root = inflater.inflate(R.layout.stub_channel_timeshift_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StubChannelTimeshiftControllerBinding bind(@NonNull View rootView) {
    // A null rootView fails here with the argument's name, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if rootView is not a ChannelTimeshiftController.
    ChannelTimeshiftController channelTimeshiftController = (ChannelTimeshiftController) rootView;

    return new StubChannelTimeshiftControllerBinding(
        (ChannelTimeshiftController) rootView, channelTimeshiftController);
  }
}

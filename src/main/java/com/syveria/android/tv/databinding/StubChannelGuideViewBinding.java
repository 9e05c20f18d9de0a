/*
 * Binds the stub_channel_guide_view layout, whose single root view is a ChannelProgramGuideView,
 * exposed both as the root and as channelProgramGuideView. Both inflate overloads end in bind. The
 * one-argument form creates the view with no parent, and the three-argument form can add it to
 * one.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syveria.android.tv.R;
import com.syveria.android.tv.widget.ChannelProgramGuideView;

public final class StubChannelGuideViewBinding implements ViewBinding {
  @NonNull
  private final ChannelProgramGuideView rootView;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final ChannelProgramGuideView channelProgramGuideView;

  private StubChannelGuideViewBinding(@NonNull ChannelProgramGuideView rootView,
      @NonNull ChannelProgramGuideView channelProgramGuideView) {
    this.rootView = rootView;
    this.channelProgramGuideView = channelProgramGuideView;
  }

  @Override
  @NonNull
  public ChannelProgramGuideView getRoot() {
    return rootView;
  }

  @NonNull
  public static StubChannelGuideViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is created detached and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StubChannelGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.stub_channel_guide_view, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StubChannelGuideViewBinding bind(@NonNull View rootView) {
    // The @NonNull annotation does not stop a null at run time, so this check fails early with the
    // argument's name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if a view of another type is passed.
    ChannelProgramGuideView channelProgramGuideView = (ChannelProgramGuideView) rootView;

    return new StubChannelGuideViewBinding((ChannelProgramGuideView) rootView,
        channelProgramGuideView);
  }
}

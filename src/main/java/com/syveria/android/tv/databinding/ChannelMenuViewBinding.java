/*
 * Resolves the seven child views of channel_menu_view into final fields. inflate builds the
 * layout, adds it to a parent only on request, and passes the root to bind. bind fetches each view
 * by id in a fixed order and constructs the binding only after all seven are found. Three
 * DpadRecyclerView lists, a LinearLayout and three TextViews are held beside the FrameLayout root;
 * nothing here fills them or sets adapters.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.tv.R;

/**
 * Binds channel_menu_view, the player's channel menu: the category, channel and programme lists and the focused programme's details.
 */
public final class ChannelMenuViewBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot, which returns it as a FrameLayout
   * rather than a plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DpadRecyclerView categoryRecyclerView;

  @NonNull
  public final DpadRecyclerView channelRecyclerView;

  @NonNull
  public final DpadRecyclerView guideRecyclerView;

  /**
   * The field names are camelCase, while the ids behind guideInfo and programText are guide_info
   * and program_text; renaming an id in the layout means changing the matching lookup in bind.
   */
  @NonNull
  public final LinearLayout guideInfo;

  @NonNull
  public final TextView programText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView programDescription;

  private ChannelMenuViewBinding(@NonNull FrameLayout rootView, @NonNull DpadRecyclerView categoryRecyclerView, @NonNull DpadRecyclerView channelRecyclerView, @NonNull DpadRecyclerView guideRecyclerView, @NonNull LinearLayout guideInfo, @NonNull TextView programText, @NonNull TextView durationText, @NonNull TextView programDescription) {
    this.rootView = rootView;
    this.categoryRecyclerView = categoryRecyclerView;
    this.channelRecyclerView = channelRecyclerView;
    this.guideRecyclerView = guideRecyclerView;
    this.guideInfo = guideInfo;
    this.programText = programText;
    this.durationText = durationText;
    this.programDescription = programDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind runs on the layout's own root; attaching happens in the
    // next step only when requested.
    View root = inflater.inflate(R.layout.channel_menu_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelMenuViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Example: if the layout lacks guide_info but has the three lists, the fourth lookup breaks
    // out with id equal to R.id.guide_info, and the later views are never looked up.
    missingId: {
      id = R.id.categoryRecyclerView;
      DpadRecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.channelRecyclerView;
      DpadRecyclerView channelRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (channelRecyclerView == null) {
        break missingId;
      }

      id = R.id.guideRecyclerView;
      DpadRecyclerView guideRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (guideRecyclerView == null) {
        break missingId;
      }

      id = R.id.guide_info;
      LinearLayout guideInfo = ViewBindings.findChildViewById(rootView, id);
      if (guideInfo == null) {
        break missingId;
      }

      id = R.id.program_text;
      TextView programText = ViewBindings.findChildViewById(rootView, id);
      if (programText == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.programDescription;
      TextView programDescription = ViewBindings.findChildViewById(rootView, id);
      if (programDescription == null) {
        break missingId;
      }

      // The cast to FrameLayout is checked only at runtime; a layout whose root is another type
      // throws ClassCastException, and only after all seven lookups have passed.
      return new ChannelMenuViewBinding((FrameLayout) rootView, categoryRecyclerView, channelRecyclerView, guideRecyclerView, guideInfo, programText, durationText, programDescription);
    }
    // getResourceName yields the package:type/entry form, so the message ends with id/ and the
    // missing entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

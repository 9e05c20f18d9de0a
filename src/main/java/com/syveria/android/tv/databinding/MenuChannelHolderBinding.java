/*
 * Gives typed access to the indicator view, image and two text views of one menu_channel_holder
 * row. Every inflate call ends in bind, which finds each child once beneath the given root and
 * keeps it in a final field. A missing child stops construction with an exception instead of
 * leaving a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.syveria.android.tv.R;

/**
 * Binds menu_channel_holder, one channel row of the channel menu: its logo, name, number and selection mark.
 */
public final class MenuChannelHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View indicator;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textSubTitle;

  private MenuChannelHolderBinding(@NonNull LinearLayout rootView, @NonNull View indicator, @NonNull ImageView imageView, @NonNull TextView textTitle, @NonNull TextView textSubTitle) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.imageView = imageView;
    this.textTitle = textTitle;
    this.textSubTitle = textSubTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuChannelHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuChannelHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout's own root rather than parent,
    // which bind needs; attaching is then done with addView.
    View root = inflater.inflate(R.layout.menu_channel_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuChannelHolderBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.indicator;
      // findChildViewById looks only inside rootView's direct children and their subtrees, so an
      // id set on rootView itself would not match.
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // textSubTitle is checked last, so a layout lacking both it and an earlier view reports the
      // earlier one.
      id = R.id.textSubTitle;
      TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException for any other root type, after all four
      // lookups have succeeded.
      return new MenuChannelHolderBinding((LinearLayout) rootView, indicator, imageView, textTitle, textSubTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

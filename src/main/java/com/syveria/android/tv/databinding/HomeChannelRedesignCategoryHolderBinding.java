/*
 * Binds the home_channel_redesign_category_holder layout, whose root is itself a single TextView,
 * so bind makes no child lookups. bind casts the root and stores that one object as both rootView
 * and textTitle.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syveria.android.tv.R;

public final class HomeChannelRedesignCategoryHolderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * This is the same instance that getRoot returns, so changes made through either reference
   * affect one view.
   */
  @NonNull
  public final TextView textTitle;

  private HomeChannelRedesignCategoryHolderBinding(@NonNull TextView rootView,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeChannelRedesignCategoryHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeChannelRedesignCategoryHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. A true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.home_channel_redesign_category_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeChannelRedesignCategoryHolderBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only check. A root that is not a TextView
    // fails instead with ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new HomeChannelRedesignCategoryHolderBinding((TextView) rootView, (TextView) rootView);
  }
}

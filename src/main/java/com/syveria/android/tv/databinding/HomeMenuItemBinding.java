/*
 * Wraps one menu tile: bind looks for three views below the given root in a fixed order and builds
 * the binding only when all are found. The same path serves a tile inflated here and each tile
 * that HomeMenuFragmentBinding binds from its included views.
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
 * Binds home_menu_item, one tile of the home menu: its background image, icon and name.
 */
public final class HomeMenuItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView menuContainer;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final TextView menuName;

  private HomeMenuItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView menuContainer, @NonNull ImageView menuIcon, @NonNull TextView menuName) {
    this.rootView = rootView;
    this.menuContainer = menuContainer;
    this.menuIcon = menuIcon;
    this.menuName = menuName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMenuItemBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.menu_container;
      // A view found here must be an ImageView, as must menu_icon; the assignment casts whatever
      // the lookup returns.
      ImageView menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_name;
      TextView menuName = ViewBindings.findChildViewById(rootView, id);
      if (menuName == null) {
        break missingId;
      }

      // Every include used as a tile must therefore have a FrameLayout root, or this cast throws
      // ClassCastException.
      return new HomeMenuItemBinding((FrameLayout) rootView, menuContainer, menuIcon, menuName);
    }
    // When called from HomeMenuFragmentBinding, the name is the inner id such as :id/menu_name,
    // which does not say which of the twelve tiles lacked it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

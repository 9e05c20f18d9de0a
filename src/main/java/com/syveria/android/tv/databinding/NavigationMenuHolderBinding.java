/*
 * Gives typed access to three child views of R.layout.navigation_menu_holder under a
 * ConstraintLayout root. Inflating goes through bind, which resolves the ids in order and either
 * builds the binding with all three views or throws, naming the first missing id.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.tv.R;

public final class NavigationMenuHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set once by the constructor; bind guarantees it is non-null, as it does for the other two view
   * fields.
   */
  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final AppCompatImageView menuIcon;

  @NonNull
  public final TextView menuTitle;

  private NavigationMenuHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout iconContainer, @NonNull AppCompatImageView menuIcon,
      @NonNull TextView menuTitle) {
    this.rootView = rootView;
    this.iconContainer = iconContainer;
    this.menuIcon = menuIcon;
    this.menuTitle = menuTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationMenuHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent: the view comes back detached and its root layout_
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationMenuHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind needs the layout root, not the parent, hence false here and the explicit addView below.
    View root = inflater.inflate(R.layout.navigation_menu_holder, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationMenuHolderBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.icon_container;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      AppCompatImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_title;
      TextView menuTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuTitle == null) {
        break missingId;
      }

      // Needs a ConstraintLayout root; a root of another type throws ClassCastException.
      return new NavigationMenuHolderBinding((ConstraintLayout) rootView, iconContainer, menuIcon,
          menuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds R.layout.navigation_menu_view, a ConstraintLayout-rooted layout, to five typed view
 * fields, one of them a DpadRecyclerView. The inflate overloads produce the root view and pass it
 * to bind. bind checks the five ids one after another and constructs the binding only when every
 * lookup returns a view. The order of those checks decides which id the error names when several
 * are absent.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.tv.R;

public final class NavigationMenuViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView heroIcon;

  @NonNull
  public final LinearLayoutCompat menuContent;

  /**
   * menuEdgeFade and menuPanelBg are typed as plain View, so bind accepts a view of any class
   * under those ids.
   */
  @NonNull
  public final View menuEdgeFade;

  @NonNull
  public final View menuPanelBg;

  @NonNull
  public final DpadRecyclerView recyclerView;

  /**
   * Reachable only through bind, so the constructor itself does no null checks.
   */
  private NavigationMenuViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView heroIcon, @NonNull LinearLayoutCompat menuContent,
      @NonNull View menuEdgeFade, @NonNull View menuPanelBg,
      @NonNull DpadRecyclerView recyclerView) {
    this.rootView = rootView;
    this.heroIcon = heroIcon;
    this.menuContent = menuContent;
    this.menuEdgeFade = menuEdgeFade;
    this.menuPanelBg = menuPanelBg;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Suits callers that add the root themselves; without a parent, no LayoutParams are built from
    // the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // requires; attaching is done separately below.
    View root = inflater.inflate(R.layout.navigation_menu_view, parent, false);
    // A null parent combined with attachToParent true ends in NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationMenuViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.hero_icon;
      ImageView heroIcon = ViewBindings.findChildViewById(rootView, id);
      if (heroIcon == null) {
        break missingId;
      }

      id = R.id.menu_content;
      LinearLayoutCompat menuContent = ViewBindings.findChildViewById(rootView, id);
      if (menuContent == null) {
        break missingId;
      }

      id = R.id.menu_edge_fade;
      View menuEdgeFade = ViewBindings.findChildViewById(rootView, id);
      if (menuEdgeFade == null) {
        break missingId;
      }

      id = R.id.menu_panel_bg;
      View menuPanelBg = ViewBindings.findChildViewById(rootView, id);
      if (menuPanelBg == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting to ConstraintLayout fails with ClassCastException if the layout root is some other
      // type.
      return new NavigationMenuViewBinding((ConstraintLayout) rootView, heroIcon, menuContent,
          menuEdgeFade, menuPanelBg, recyclerView);
    }
    // Example: with menu_edge_fade and recyclerView both absent, the exception names
    // menu_edge_fade, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

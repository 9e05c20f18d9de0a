/*
 * Binds home_account_fragment. inflate builds the layout and hands the root to bind, which finds
 * two DpadRecyclerView lists and a ParentLockLayout by id. bind creates the binding only when all
 * three are present; otherwise it throws a NullPointerException naming the first absent id. The
 * fields are final and set once, so each binding refers to exactly one inflated tree.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.tv.widget.ParentLockLayout;
import com.syveria.android.tv.R;

/** Binding for the home_account_fragment layout. */
public final class HomeAccountFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DpadRecyclerView categoryRecyclerView;

  /**
   * Declared as the app's ParentLockLayout, so the view with id lockLayout must be that class or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final ParentLockLayout lockLayout;

  @NonNull
  public final DpadRecyclerView recyclerView;

  private HomeAccountFragmentBinding(@NonNull FrameLayout rootView, @NonNull DpadRecyclerView categoryRecyclerView, @NonNull ParentLockLayout lockLayout, @NonNull DpadRecyclerView recyclerView) {
    this.rootView = rootView;
    this.categoryRecyclerView = categoryRecyclerView;
    this.lockLayout = lockLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_account_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeAccountFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id resource is category_recyclerView while the field is categoryRecyclerView; this
      // lookup is where the layout's id name and the field name meet.
      id = R.id.category_recyclerView;
      DpadRecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.lockLayout;
      ParentLockLayout lockLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The lookups check the category list, the lock layout and then the grid, so a layout
      // missing both lockLayout and recyclerView reports lockLayout.
      return new HomeAccountFragmentBinding((FrameLayout) rootView, categoryRecyclerView, lockLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

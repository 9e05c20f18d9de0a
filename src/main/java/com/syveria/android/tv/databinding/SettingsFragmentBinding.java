/*
 * Binds the settings_fragment layout: a FrameLayout root holding a ParentLockLayout and a
 * DpadRecyclerView, both found by id. The inflate paths create the root, optionally add it to a
 * parent, then hand it to bind. bind looks each child up in turn and, when one is not found,
 * throws with that child's resource name.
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
import com.syveria.android.tv.R;
import com.syveria.android.tv.widget.ParentLockLayout;

public final class SettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ParentLockLayout lockLayout;

  @NonNull
  public final DpadRecyclerView recyclerView;

  private SettingsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ParentLockLayout lockLayout, @NonNull DpadRecyclerView recyclerView) {
    this.rootView = rootView;
    this.lockLayout = lockLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root that bind expects; attaching
    // follows, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still names the missing view; if
      // both children are absent, the message names lockLayout, the first one checked.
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

      // Reached only when both lookups succeed; the cast throws ClassCastException if the root is
      // not a FrameLayout.
      return new SettingsFragmentBinding((FrameLayout) rootView, lockLayout, recyclerView);
    }
    // Turns the numeric id into its package:type/entry resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the empty_state_holder layout: a ConstraintLayout root with an icon ImageView and title
 * and message TextViews. inflate builds the tree and passes its root to bind. bind collects the
 * three children by ID and throws, naming the first one that is absent. The root is exposed twice,
 * through getRoot and through the emptyState field.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.tv.R;

public final class EmptyStateHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final TextView emptyMessage;

  /**
   * This is the same object as the root view, not a child; bind sets it by casting rootView.
   */
  @NonNull
  public final ConstraintLayout emptyState;

  @NonNull
  public final TextView emptyTitle;

  private EmptyStateHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView emptyIcon, @NonNull TextView emptyMessage,
      @NonNull ConstraintLayout emptyState, @NonNull TextView emptyTitle) {
    this.rootView = rootView;
    this.emptyIcon = emptyIcon;
    this.emptyMessage = emptyMessage;
    this.emptyState = emptyState;
    this.emptyTitle = emptyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyStateHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached during inflation, so the layout's own root is returned. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.empty_state_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyStateHolderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. id tracks the current lookup, so the exception after the block
    // names the first absent view.
    missingId: {
      id = R.id.emptyIcon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      // This view is taken from the root itself and not looked up, so it needs no null check and
      // cannot be missing. It fails only with ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout emptyState = (ConstraintLayout) rootView;

      id = R.id.emptyTitle;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      return new EmptyStateHolderBinding((ConstraintLayout) rootView, emptyIcon, emptyMessage,
          emptyState, emptyTitle);
    }
    // This line is reached only through a break. For example, if only the title is absent, the
    // message carries the resource name of emptyTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to an account image and three text views of the mobile_connect_fragment
 * layout. Either inflate overload, or bind on an existing root, produces an instance. bind checks
 * the children in the order accountImageView, textLine1, textLine2, title and stops at the first
 * one it cannot find.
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

/** Binding for the mobile_connect_fragment layout, with a LinearLayout root. */
public final class MobileConnectFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accountImageView;

  @NonNull
  public final TextView textLine1;

  @NonNull
  public final TextView textLine2;

  @NonNull
  public final TextView title;

  private MobileConnectFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView accountImageView, @NonNull TextView textLine1, @NonNull TextView textLine2, @NonNull TextView title) {
    this.rootView = rootView;
    this.accountImageView = accountImageView;
    this.textLine1 = textLine1;
    this.textLine2 = textLine2;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileConnectFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and never attaches, leaving the caller to add
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobileConnectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout parameters even though attachToRoot is false; the later
    // addView attaches the root with those parameters.
    View root = inflater.inflate(R.layout.mobile_connect_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first missing view. */
  @NonNull
  public static MobileConnectFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.accountImageView;
      // A null from findChildViewById also results when rootView is not a ViewGroup, in which case
      // accountImageView is the id reported.
      ImageView accountImageView = ViewBindings.findChildViewById(rootView, id);
      if (accountImageView == null) {
        break missingId;
      }

      id = R.id.textLine1;
      TextView textLine1 = ViewBindings.findChildViewById(rootView, id);
      if (textLine1 == null) {
        break missingId;
      }

      id = R.id.textLine2;
      TextView textLine2 = ViewBindings.findChildViewById(rootView, id);
      if (textLine2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reaching this line means all four views were found; only the LinearLayout cast can still
      // fail.
      return new MobileConnectFragmentBinding((LinearLayout) rootView, accountImageView, textLine1, textLine2, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown here as the signal for a layout that lacks a required child,
    // not for a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

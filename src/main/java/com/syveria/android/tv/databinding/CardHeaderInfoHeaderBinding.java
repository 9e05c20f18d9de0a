/*
 * Binds the card_header_info_header layout. inflate builds the view tree and hands it to bind,
 * which looks up the button, the inner container and the two text views by id. It returns an
 * object holding them together with the FrameLayout root. Lookup stops at the first missing id and
 * throws an exception that names it.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

public final class CardHeaderInfoHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final LinearLayoutCompat rootContainerView;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private CardHeaderInfoHeaderBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnSubmit,
      @NonNull LinearLayoutCompat rootContainerView, @NonNull TextView subTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.rootContainerView = rootContainerView;
    this.subTitle = subTitle;
    this.title = title;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardHeaderInfoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardHeaderInfoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params while false keeps the view detached;
    // attaching is done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.card_header_info_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardHeaderInfoHeaderBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it by resource name.
    int id;
    // Checks run in field order and stop at the first failure, so if both subTitle and title are
    // absent only subTitle is reported.
    missingId: {
      id = R.id.btnSubmit;
      // findChildViewById is generic, so a view with this id but another class throws
      // ClassCastException at this assignment rather than returning null.
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.root_container_view;
      LinearLayoutCompat rootContainerView = ViewBindings.findChildViewById(rootView, id);
      if (rootContainerView == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new CardHeaderInfoHeaderBinding((FrameLayout) rootView, btnSubmit, rootContainerView,
          subTitle, title);
    }
    // Reached only through a break, with id still holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

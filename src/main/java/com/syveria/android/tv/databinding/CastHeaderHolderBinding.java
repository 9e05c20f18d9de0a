/*
 * Binds a LinearLayout layout to an ImageView, two TextViews and a nested LinearLayout. bind looks
 * the four up by id in field order and throws on the first missing one; the inflate overloads only
 * create the tree before calling it.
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
 * Binding for the cast_header_holder layout: a cast's picture, name, biography and stream buttons.
 */
public final class CastHeaderHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView textDescription;

  /**
   * Typed as LinearLayout, so the view with id list must be a LinearLayout; its own children are
   * not bound here and must be reached through this field.
   */
  @NonNull
  public final LinearLayout list;

  private CastHeaderHolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView, @NonNull TextView title, @NonNull TextView textDescription, @NonNull LinearLayout list) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.title = title;
    this.textDescription = textDescription;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CastHeaderHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CastHeaderHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater's return value the new root; attaching is done by addView only when
    // asked.
    View root = inflater.inflate(R.layout.cast_header_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CastHeaderHolderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit; id holds the last attempted id, e.g.
    // R.id.textDescription when the image and title exist but the description does not.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new CastHeaderHolderBinding((LinearLayout) rootView, imageView, title, textDescription, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

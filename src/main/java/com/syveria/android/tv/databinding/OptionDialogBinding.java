/*
 * Gives typed access to the hint text, D-pad recycler list, subtitle and title of the
 * option_dialog layout. Callers create it through an inflate overload or by binding an existing
 * root. bind looks up the four children in that order, and the returned instance exposes them as
 * final public fields next to the root returned by getRoot.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.tv.R;

/**
 * Binding for the option_dialog layout, which has a LinearLayout root and four required children.
 */
public final class OptionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listHint;

  /**
   * The lookup in bind casts to DpadRecyclerView, so a plain RecyclerView under the same id fails
   * with ClassCastException.
   */
  @NonNull
  public final DpadRecyclerView recyclerView;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  private OptionDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView listHint,
      @NonNull DpadRecyclerView recyclerView, @NonNull TextView textSubTitle,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.listHint = listHint;
    this.recyclerView = recyclerView;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; size attributes on the layout root are not applied
    // until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root itself, which bind requires.
    View root = inflater.inflate(R.layout.option_dialog, parent, false);
    // If attachToParent is true, a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing ID, or ClassCastException if rootView is
   * not a LinearLayout.
   */
  @NonNull
  public static OptionDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout id is list_hint while the field is listHint.
      id = R.id.list_hint;
      TextView listHint = ViewBindings.findChildViewById(rootView, id);
      if (listHint == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new OptionDialogBinding((LinearLayout) rootView, listHint, recyclerView,
          textSubTitle, textTitle);
    }
    // id holds the id from the failing lookup, so the message names, for example, the textSubTitle
    // id when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

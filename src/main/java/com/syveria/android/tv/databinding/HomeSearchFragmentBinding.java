/*
 * Wraps a LinearLayout screen of three required views: inflate builds the tree and bind checks, in
 * order, for the text field, the message text and the list before building the binding. A missing
 * view becomes a NullPointerException naming its resource entry, and the first gap in that order
 * is the one reported.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import com.syveria.android.tv.R;

/**
 * Binding for the home_search_fragment layout: the query field, a message and the result rows.
 */
public final class HomeSearchFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputSearch;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final DpadRecyclerView recyclerView;

  private HomeSearchFragmentBinding(@NonNull LinearLayout rootView, @NonNull EditText inputSearch, @NonNull TextView textMessage, @NonNull DpadRecyclerView recyclerView) {
    this.rootView = rootView;
    this.inputSearch = inputSearch;
    this.textMessage = textMessage;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeSearchFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If input_search and recyclerView are both missing, the break here leaves id at
      // R.id.input_search, so the message names only input_search.
      id = R.id.input_search;
      EditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // recyclerView is looked up last, so a missing list is reported only when the two views
      // above it are present.
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException for any other root type, after all
      // three lookups have passed.
      return new HomeSearchFragmentBinding((LinearLayout) rootView, inputSearch, textMessage, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

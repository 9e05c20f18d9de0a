/*
 * Gives typed access to the two text views of a menu_programme_guide_holder row, held in the
 * fields textSubTitle and textTitle. Both inflate overloads delegate to bind, which resolves the
 * children once and returns a binding whose fields are never null.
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
import com.syveria.android.tv.R;

/**
 * Binds menu_programme_guide_holder, one programme row of the channel menu's mini guide: its time and title.
 */
public final class MenuProgrammeGuideHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared before textTitle and also looked up first in bind, so it is the one reported when
   * both are missing.
   */
  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  private MenuProgrammeGuideHolderBinding(@NonNull LinearLayout rootView, @NonNull TextView textSubTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuProgrammeGuideHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuProgrammeGuideHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent, without attaching, gives the root layout parameters generated by
    // that parent.
    View root = inflater.inflate(R.layout.menu_programme_guide_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuProgrammeGuideHolderBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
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

      // The root is cast only after both lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new MenuProgrammeGuideHolderBinding((LinearLayout) rootView, textSubTitle, textTitle);
    }
    // getResourceName turns the id left by the break into its readable package:type/entry name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

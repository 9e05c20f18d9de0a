/*
 * Holds typed references to four child views of R.layout.preference_screen_list_item beneath its
 * LinearLayout root. Both inflate overloads end in bind, which resolves chevron, subTitle,
 * switchCompat and title in that order. It throws on the first one it cannot find, so a returned
 * binding has all four.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.tv.R;

public final class PreferenceScreenListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView subTitle;

  /**
   * Typed as SwitchCompat, so the view under this id must be that class or a subclass, or bind
   * fails with ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchCompat;

  @NonNull
  public final TextView title;

  /**
   * Called only from bind, after every lookup has succeeded.
   */
  private PreferenceScreenListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView chevron, @NonNull TextView subTitle, @NonNull SwitchCompat switchCompat,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.subTitle = subTitle;
    this.switchCompat = switchCompat;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceScreenListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row whose root layout_ attributes wait for a parent to produce
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceScreenListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the row root; parent, when given, still
    // shapes its LayoutParams.
    View root = inflater.inflate(R.layout.preference_screen_list_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceScreenListItemBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.switchCompat;
      SwitchCompat switchCompat = ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView has to be a LinearLayout for this cast to succeed.
      return new PreferenceScreenListItemBinding((LinearLayout) rootView, chevron, subTitle,
          switchCompat, title);
    }
    // getResourceName turns the int id into a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the recording_schedule_tab_holder layout, whose root is itself a TextView, so the root and
 * the title field hold the same view. Callers either inflate the layout, optionally adding it to a
 * parent, or bind a view they already have; both paths end in bind, which checks for null and
 * casts.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syveria.android.tv.R;

public final class RecordingScheduleTabHolderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Holds the same object as rootView, because bind passes the one cast view for both.
   */
  @NonNull
  public final TextView textTitle;

  private RecordingScheduleTabHolderBinding(@NonNull TextView rootView,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordingScheduleTabHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordingScheduleTabHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout root rather than the parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.recording_schedule_tab_holder, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordingScheduleTabHolderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a TextView; no child lookup is needed since the
    // layout is a single view.
    TextView textTitle = (TextView) rootView;

    return new RecordingScheduleTabHolderBinding((TextView) rootView, textTitle);
  }
}

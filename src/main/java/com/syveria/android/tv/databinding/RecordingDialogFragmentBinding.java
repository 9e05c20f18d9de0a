/*
 * Gives typed access to the title text and DpadRecyclerView list of the recording_dialog_fragment
 * layout under a LinearLayout root. Both inflate overloads pass the inflated root to bind, which
 * finds textTitle and then recyclerView and returns an instance only when both exist.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.syveria.android.tv.R;

/** View binding of layout/recording_dialog_fragment.xml. */
public final class RecordingDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final DpadRecyclerView recyclerView;

  private RecordingDialogFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView textTitle, @NonNull DpadRecyclerView recyclerView) {
    this.rootView = rootView;
    this.textTitle = textTitle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordingDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout parameters and no attaching; the caller must add
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordingDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recording_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordingDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textTitle;
      // Looked up before recyclerView, so a layout missing both reports textTitle.
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast to LinearLayout is the last step that can fail, with ClassCastException for any
      // other root type.
      return new RecordingDialogFragmentBinding((LinearLayout) rootView, textTitle, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name of the missing id, in package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

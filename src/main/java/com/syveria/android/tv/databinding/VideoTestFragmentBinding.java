/*
 * Holds the views of the video_test_fragment layout under a FrameLayout root: a SecureVideoView, a
 * DpadRecyclerView list, a LinearLayout stream form, a media URL input, two check boxes and a play
 * button. The inflate overloads create the layout and funnel into bind, which resolves seven
 * children by id in declaration order and wraps them with the root. Every field is final and set
 * once in the private constructor, so a binding refers only to views found in one bind call.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.sdk.player.ui.SecureVideoView;
import com.syveria.android.tv.R;

/** Binding for the video_test_fragment layout, with a FrameLayout root. */
public final class VideoTestFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnPlayStream;

  @NonNull
  public final CheckBox enableHardware;

  @NonNull
  public final CheckBox enableHeaders;

  @NonNull
  public final EditText inputMediaUrl;

  @NonNull
  public final DpadRecyclerView list;

  @NonNull
  public final LinearLayout streamForm;

  @NonNull
  public final SecureVideoView videoView;

  private VideoTestFragmentBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnPlayStream, @NonNull CheckBox enableHardware, @NonNull CheckBox enableHeaders, @NonNull EditText inputMediaUrl, @NonNull DpadRecyclerView list, @NonNull LinearLayout streamForm, @NonNull SecureVideoView videoView) {
    this.rootView = rootView;
    this.btnPlayStream = btnPlayStream;
    this.enableHardware = enableHardware;
    this.enableHeaders = enableHeaders;
    this.inputMediaUrl = inputMediaUrl;
    this.list = list;
    this.streamForm = streamForm;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoTestFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root comes back detached with no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoTestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the returned view is the layout's root, not the parent.
    View root = inflater.inflate(R.layout.video_test_fragment, parent, false);
    if (attachToParent) {
      // Added after inflation, so with attachToParent true the parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first missing view. */
  @NonNull
  public static VideoTestFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that, when the block is left early, the code after it
    // can turn that id into a resource name.
    missingId: {
      id = R.id.btnPlayStream;
      MaterialButton btnPlayStream = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayStream == null) {
        break missingId;
      }

      id = R.id.enable_hardware;
      CheckBox enableHardware = ViewBindings.findChildViewById(rootView, id);
      if (enableHardware == null) {
        break missingId;
      }

      id = R.id.enable_headers;
      CheckBox enableHeaders = ViewBindings.findChildViewById(rootView, id);
      if (enableHeaders == null) {
        break missingId;
      }

      id = R.id.inputMediaUrl;
      EditText inputMediaUrl = ViewBindings.findChildViewById(rootView, id);
      if (inputMediaUrl == null) {
        break missingId;
      }

      id = R.id.list;
      DpadRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.streamForm;
      LinearLayout streamForm = ViewBindings.findChildViewById(rootView, id);
      if (streamForm == null) {
        break missingId;
      }

      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only once all seven views are found; a root of another type
      // fails here with ClassCastException instead of the missing-view message.
      return new VideoTestFragmentBinding((FrameLayout) rootView, btnPlayStream, enableHardware, enableHeaders, inputMediaUrl, list, streamForm, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

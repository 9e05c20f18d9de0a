/*
 * Ties the login_qrcode_fragment_dialog views to final fields. inflate builds the tree and passes
 * its root to bind. bind looks up each required view in a fixed order and calls the private
 * constructor only once all are found. Callers then reach the views as fields and the root through
 * getRoot.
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

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

/**
 * Binding for the login_qrcode_fragment_dialog layout, which has a LinearLayout root and six required children.
 */
public final class LoginQrcodeFragmentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnSignUp;

  /**
   * Declared as ImageView, so the layout may use any ImageView subclass under this ID; a view of
   * another class fails the assignment in bind.
   */
  @NonNull
  public final ImageView imageViewCode;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textSignature;

  @NonNull
  public final TextView textVersion;

  private LoginQrcodeFragmentDialogBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnLogin, @NonNull MaterialButton btnSignUp, @NonNull ImageView imageViewCode, @NonNull TextView textError, @NonNull TextView textSignature, @NonNull TextView textVersion) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnSignUp = btnSignUp;
    this.imageViewCode = imageViewCode;
    this.textError = textError;
    this.textSignature = textSignature;
    this.textVersion = textVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginQrcodeFragmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginQrcodeFragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so LayoutInflater can build LayoutParams from the root's layout_
    // attributes; attaching is left to the code below so that the inflated root, not parent,
    // reaches bind.
    View root = inflater.inflate(R.layout.login_qrcode_fragment_dialog, parent, false);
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
  public static LoginQrcodeFragmentDialogBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the first view that was not found.
    int id;
    missingId: {
      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnSignUp;
      MaterialButton btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      id = R.id.imageViewCode;
      ImageView imageViewCode = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCode == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      // The resource ID is text_signature while the field is textSignature; a search for either
      // name alone misses the other.
      id = R.id.text_signature;
      TextView textSignature = ViewBindings.findChildViewById(rootView, id);
      if (textSignature == null) {
        break missingId;
      }

      id = R.id.textVersion;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      return new LoginQrcodeFragmentDialogBinding((LinearLayout) rootView, btnLogin, btnSignUp, imageViewCode, textError, textSignature, textVersion);
    }
    // getResourceName expands the ID for the message, e.g. a missing btnSignUp yields a name
    // ending in id/btnSignUp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

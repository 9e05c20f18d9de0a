/*
 * Resolves the views of a LinearLayout layout into typed fields: a MaterialButton, two EditTexts
 * and an error TextView. inflate creates the tree and hands it to bind; bind also accepts a tree
 * inflated elsewhere, and it either returns a binding with all four views or throws.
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

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

/** Binding for the auth_password_change_fragment layout. */
public final class AuthPasswordChangeFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSubmit;

  /**
   * Both password EditTexts share the type, so only their ids tell them apart; swapping the ids in
   * the layout would swap the fields without any error.
   */
  @NonNull
  public final EditText inputConfirmPassword;

  @NonNull
  public final EditText inputPassword;

  @NonNull
  public final TextView textError;

  private AuthPasswordChangeFragmentBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSubmit, @NonNull EditText inputConfirmPassword, @NonNull EditText inputPassword, @NonNull TextView textError) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.inputConfirmPassword = inputConfirmPassword;
    this.inputPassword = inputPassword;
    this.textError = textError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthPasswordChangeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthPasswordChangeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so the inflater returns the new root; passing attachToParent
    // through would make it return parent, which bind would then search instead.
    View root = inflater.inflate(R.layout.auth_password_change_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthPasswordChangeFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // inputConfirmPassword is looked up before inputPassword, so when both are missing the
      // exception names inputConfirmPassword.
      id = R.id.inputConfirmPassword;
      EditText inputConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirmPassword == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      return new AuthPasswordChangeFragmentBinding((LinearLayout) rootView, btnSubmit, inputConfirmPassword, inputPassword, textError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of the signup_fragment layout under a LinearLayout root: a submit button, text
 * inputs for the customer name, the password and its confirmation, and an error line. Both inflate
 * overloads inflate the layout without attaching it, add it to the parent only when asked, and
 * then pass it to bind. bind resolves the five children in a fixed order and builds the binding
 * only when every one of them is found.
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

/** Binding for the signup_fragment layout. */
public final class SignupFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final EditText inputCustomerName;

  @NonNull
  public final EditText inputPassword;

  @NonNull
  public final EditText inputPasswordConfirmed;

  @NonNull
  public final TextView textError;

  private SignupFragmentBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSubmit, @NonNull EditText inputCustomerName, @NonNull EditText inputPassword, @NonNull EditText inputPasswordConfirmed, @NonNull TextView textError) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.inputCustomerName = inputCustomerName;
    this.inputPassword = inputPassword;
    this.inputPasswordConfirmed = inputPasswordConfirmed;
    this.textError = textError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach set to false: attaching here would make inflate return the
    // parent instead of the layout's own root, and bind needs that root.
    View root = inflater.inflate(R.layout.signup_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignupFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Ids are tried in the order btnSubmit, input_customer_name, inputPassword,
    // input_password_confirmed, textError; with both inputPassword and textError absent, the
    // exception names inputPassword only.
    missingId: {
      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.input_customer_name;
      EditText inputCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (inputCustomerName == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.input_password_confirmed;
      EditText inputPasswordConfirmed = ViewBindings.findChildViewById(rootView, id);
      if (inputPasswordConfirmed == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      return new SignupFragmentBinding((LinearLayout) rootView, btnSubmit, inputCustomerName, inputPassword, inputPasswordConfirmed, textError);
    }
    // getResourceName gives the full package:type/entry name, so the message shows the id as it is
    // declared in resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

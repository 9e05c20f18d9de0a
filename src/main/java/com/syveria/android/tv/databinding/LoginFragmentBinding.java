/*
 * Wraps a screen of required buttons, text fields and labels, exposing each as a final field typed
 * from plain View up to MaterialButton and EditText. inflate builds the LinearLayout tree and
 * hands its root to bind, which searches for each id in the order of the fields below and calls
 * the private constructor only after every search succeeds. The first id found missing, in that
 * order, is the one named in the thrown NullPointerException, so a layout missing several views
 * reports them one at a time. getRoot returns the same root view given to bind.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Binding for the login_fragment layout, which has a LinearLayout root and seventeen required children.
 */
public final class LoginFragmentBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout there, and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup casts to LinearLayout, so the view under auth_server_address_layout must be one; it
   * is held as a container, not as a text field.
   */
  @NonNull
  public final LinearLayout authServerAddressLayout;

  @NonNull
  public final MaterialButton btnForgotPassword;

  @NonNull
  public final MaterialButton btnLocale;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnNetworkSettings;

  @NonNull
  public final MaterialButton btnPasswordVisible;

  @NonNull
  public final MaterialButton btnSignUp;

  /**
   * Typed as plain View, so any view class under the divider id passes the lookup; only its
   * absence fails.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageView;

  /**
   * The three EditText fields are exposed as views only; reading or checking their text is left to
   * the holder of this binding.
   */
  @NonNull
  public final EditText inputCustomerID;

  @NonNull
  public final EditText inputPassword;

  @NonNull
  public final EditText inputServer;

  @NonNull
  public final TextView loginHi;

  @NonNull
  public final TextView textCustomer;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textSignature;

  @NonNull
  public final TextView textVersion;

  /**
   * Several arguments share the MaterialButton, EditText or TextView types, so a swapped pair in
   * the call from bind would still compile; the order here must match that call.
   */
  private LoginFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout authServerAddressLayout, @NonNull MaterialButton btnForgotPassword, @NonNull MaterialButton btnLocale, @NonNull MaterialButton btnLogin, @NonNull MaterialButton btnNetworkSettings, @NonNull MaterialButton btnPasswordVisible, @NonNull MaterialButton btnSignUp, @NonNull View divider, @NonNull ImageView imageView, @NonNull EditText inputCustomerID, @NonNull EditText inputPassword, @NonNull EditText inputServer, @NonNull TextView loginHi, @NonNull TextView textCustomer, @NonNull TextView textError, @NonNull TextView textSignature, @NonNull TextView textVersion) {
    this.rootView = rootView;
    this.authServerAddressLayout = authServerAddressLayout;
    this.btnForgotPassword = btnForgotPassword;
    this.btnLocale = btnLocale;
    this.btnLogin = btnLogin;
    this.btnNetworkSettings = btnNetworkSettings;
    this.btnPasswordVisible = btnPasswordVisible;
    this.btnSignUp = btnSignUp;
    this.divider = divider;
    this.imageView = imageView;
    this.inputCustomerID = inputCustomerID;
    this.inputPassword = inputPassword;
    this.inputServer = inputServer;
    this.loginHi = loginHi;
    this.textCustomer = textCustomer;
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
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into params until a container
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here, even when attachToParent is true; attaching
    // happens in the next step.
    View root = inflater.inflate(R.layout.login_fragment, parent, false);
    // If attachToParent is true, a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind both validates and builds, so every inflate path can end in its exception.
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing ID, or ClassCastException if rootView is
   * not a LinearLayout.
   */
  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in the same order as the constructor's parameters, which makes the
      // reported id the first gap in that sequence.
      id = R.id.auth_server_address_layout;
      LinearLayout authServerAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (authServerAddressLayout == null) {
        break missingId;
      }

      id = R.id.btnForgotPassword;
      MaterialButton btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.btnLocale;
      MaterialButton btnLocale = ViewBindings.findChildViewById(rootView, id);
      if (btnLocale == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnNetworkSettings;
      MaterialButton btnNetworkSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnNetworkSettings == null) {
        break missingId;
      }

      id = R.id.btnPasswordVisible;
      MaterialButton btnPasswordVisible = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordVisible == null) {
        break missingId;
      }

      id = R.id.btnSignUp;
      MaterialButton btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      // Example: a layout that lacks divider and textVersion breaks here with id at R.id.divider,
      // and textVersion is reported only once divider is present.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.inputCustomerID;
      EditText inputCustomerID = ViewBindings.findChildViewById(rootView, id);
      if (inputCustomerID == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.inputServer;
      EditText inputServer = ViewBindings.findChildViewById(rootView, id);
      if (inputServer == null) {
        break missingId;
      }

      id = R.id.login_hi;
      TextView loginHi = ViewBindings.findChildViewById(rootView, id);
      if (loginHi == null) {
        break missingId;
      }

      id = R.id.textCustomer;
      TextView textCustomer = ViewBindings.findChildViewById(rootView, id);
      if (textCustomer == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      // The id text_signature maps to the field textSignature; the same holds for
      // auth_server_address_layout and login_hi, whose ids use underscores unlike most others
      // here.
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

      // Reached only after all lookups; the LinearLayout cast is the last check, so a wrong root
      // type surfaces only in a layout that has every child.
      return new LoginFragmentBinding((LinearLayout) rootView, authServerAddressLayout, btnForgotPassword, btnLocale, btnLogin, btnNetworkSettings, btnPasswordVisible, btnSignUp, divider, imageView, inputCustomerID, inputPassword, inputServer, loginHi, textCustomer, textError, textSignature, textVersion);
    }
    // Only a break reaches this, leaving id at the failed lookup; the resource name is written as
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

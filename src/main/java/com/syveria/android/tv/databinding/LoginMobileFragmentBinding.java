/*
 * Maps the login_mobile_fragment layout onto typed fields so callers reach its views without
 * repeated lookups. inflate creates the view tree and hands it to bind. bind fetches each required
 * view by ID and calls the private constructor only after every one is found. Every field is final
 * and set once, so a binding always holds views of a single inflated tree. A missing view stops
 * bind with a NullPointerException naming the first absent ID in lookup order, so a partly filled
 * binding is never returned.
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

/** Binding for the login_mobile_fragment layout. */
public final class LoginMobileFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as its concrete LinearLayout
   * type; the cast is made in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnLocale;

  @NonNull
  public final MaterialButton btnNetworkSettings;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final TextView inputCountryCode;

  @NonNull
  public final EditText inputMobileNumber;

  @NonNull
  public final EditText inputOtpCode;

  @NonNull
  public final TextView inputTitle;

  /**
   * keyboard0 to keyboard9, keyboardClear and keyboardDelete are twelve separate buttons, each
   * fetched and null-checked on its own in bind; adding or renaming one in the layout needs a
   * matching field, constructor parameter and lookup.
   */
  @NonNull
  public final MaterialButton keyboard0;

  @NonNull
  public final MaterialButton keyboard1;

  @NonNull
  public final MaterialButton keyboard2;

  @NonNull
  public final MaterialButton keyboard3;

  @NonNull
  public final MaterialButton keyboard4;

  @NonNull
  public final MaterialButton keyboard5;

  @NonNull
  public final MaterialButton keyboard6;

  @NonNull
  public final MaterialButton keyboard7;

  @NonNull
  public final MaterialButton keyboard8;

  @NonNull
  public final MaterialButton keyboard9;

  @NonNull
  public final MaterialButton keyboardClear;

  @NonNull
  public final MaterialButton keyboardDelete;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textVersion;

  /**
   * Private so bindings come only from bind, which guarantees every argument is non-null; the
   * argument order in bind must match this list, since most parameters share a type and a swap
   * would still compile.
   */
  private LoginMobileFragmentBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnLocale, @NonNull MaterialButton btnNetworkSettings, @NonNull MaterialButton btnSubmit, @NonNull TextView inputCountryCode, @NonNull EditText inputMobileNumber, @NonNull EditText inputOtpCode, @NonNull TextView inputTitle, @NonNull MaterialButton keyboard0, @NonNull MaterialButton keyboard1, @NonNull MaterialButton keyboard2, @NonNull MaterialButton keyboard3, @NonNull MaterialButton keyboard4, @NonNull MaterialButton keyboard5, @NonNull MaterialButton keyboard6, @NonNull MaterialButton keyboard7, @NonNull MaterialButton keyboard8, @NonNull MaterialButton keyboard9, @NonNull MaterialButton keyboardClear, @NonNull MaterialButton keyboardDelete, @NonNull TextView textError, @NonNull TextView textMessage, @NonNull TextView textVersion) {
    this.rootView = rootView;
    this.btnLocale = btnLocale;
    this.btnNetworkSettings = btnNetworkSettings;
    this.btnSubmit = btnSubmit;
    this.inputCountryCode = inputCountryCode;
    this.inputMobileNumber = inputMobileNumber;
    this.inputOtpCode = inputOtpCode;
    this.inputTitle = inputTitle;
    this.keyboard0 = keyboard0;
    this.keyboard1 = keyboard1;
    this.keyboard2 = keyboard2;
    this.keyboard3 = keyboard3;
    this.keyboard4 = keyboard4;
    this.keyboard5 = keyboard5;
    this.keyboard6 = keyboard6;
    this.keyboard7 = keyboard7;
    this.keyboard8 = keyboard8;
    this.keyboard9 = keyboard9;
    this.keyboardClear = keyboardClear;
    this.keyboardDelete = keyboardDelete;
    this.textError = textError;
    this.textMessage = textMessage;
    this.textVersion = textVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater builds no LayoutParams from the root element's layout_
   * attributes, and the returned root is detached.
   */
  @NonNull
  public static LoginMobileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginMobileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so parent can supply LayoutParams while inflate
    // still returns the layout's own root rather than the parent, which bind needs for its lookups
    // and its LinearLayout cast.
    View root = inflater.inflate(R.layout.login_mobile_fragment, parent, false);
    // A true attachToParent with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginMobileFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; when a break leaves the labeled block, it still names the
    // first view not found, which the code after the block reports.
    int id;
    missingId: {
      id = R.id.btnLocale;
      // The generic lookup result is cast on assignment, so a view with this ID that is not a
      // MaterialButton throws ClassCastException here instead of the missing-ID error.
      MaterialButton btnLocale = ViewBindings.findChildViewById(rootView, id);
      if (btnLocale == null) {
        break missingId;
      }

      id = R.id.btnNetworkSettings;
      MaterialButton btnNetworkSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnNetworkSettings == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.inputCountryCode;
      TextView inputCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (inputCountryCode == null) {
        break missingId;
      }

      id = R.id.inputMobileNumber;
      EditText inputMobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (inputMobileNumber == null) {
        break missingId;
      }

      id = R.id.inputOtpCode;
      EditText inputOtpCode = ViewBindings.findChildViewById(rootView, id);
      if (inputOtpCode == null) {
        break missingId;
      }

      id = R.id.inputTitle;
      TextView inputTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputTitle == null) {
        break missingId;
      }

      id = R.id.keyboard0;
      MaterialButton keyboard0 = ViewBindings.findChildViewById(rootView, id);
      if (keyboard0 == null) {
        break missingId;
      }

      id = R.id.keyboard1;
      MaterialButton keyboard1 = ViewBindings.findChildViewById(rootView, id);
      if (keyboard1 == null) {
        break missingId;
      }

      id = R.id.keyboard2;
      MaterialButton keyboard2 = ViewBindings.findChildViewById(rootView, id);
      if (keyboard2 == null) {
        break missingId;
      }

      id = R.id.keyboard3;
      MaterialButton keyboard3 = ViewBindings.findChildViewById(rootView, id);
      if (keyboard3 == null) {
        break missingId;
      }

      id = R.id.keyboard4;
      MaterialButton keyboard4 = ViewBindings.findChildViewById(rootView, id);
      if (keyboard4 == null) {
        break missingId;
      }

      id = R.id.keyboard5;
      MaterialButton keyboard5 = ViewBindings.findChildViewById(rootView, id);
      if (keyboard5 == null) {
        break missingId;
      }

      id = R.id.keyboard6;
      MaterialButton keyboard6 = ViewBindings.findChildViewById(rootView, id);
      if (keyboard6 == null) {
        break missingId;
      }

      id = R.id.keyboard7;
      MaterialButton keyboard7 = ViewBindings.findChildViewById(rootView, id);
      if (keyboard7 == null) {
        break missingId;
      }

      id = R.id.keyboard8;
      MaterialButton keyboard8 = ViewBindings.findChildViewById(rootView, id);
      if (keyboard8 == null) {
        break missingId;
      }

      id = R.id.keyboard9;
      MaterialButton keyboard9 = ViewBindings.findChildViewById(rootView, id);
      if (keyboard9 == null) {
        break missingId;
      }

      id = R.id.keyboardClear;
      MaterialButton keyboardClear = ViewBindings.findChildViewById(rootView, id);
      if (keyboardClear == null) {
        break missingId;
      }

      id = R.id.keyboardDelete;
      MaterialButton keyboardDelete = ViewBindings.findChildViewById(rootView, id);
      if (keyboardDelete == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textVersion;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups found a view; the LinearLayout cast comes last,
      // so a root of another type passes every lookup and then throws ClassCastException.
      return new LoginMobileFragmentBinding((LinearLayout) rootView, btnLocale, btnNetworkSettings, btnSubmit, inputCountryCode, inputMobileNumber, inputOtpCode, inputTitle, keyboard0, keyboard1, keyboard2, keyboard3, keyboard4, keyboard5, keyboard6, keyboard7, keyboard8, keyboard9, keyboardClear, keyboardDelete, textError, textMessage, textVersion);
    }
    // getResourceName turns the numeric ID into a package:type/entry name for the message, e.g. a
    // missing btnSubmit yields text ending in id/btnSubmit; it throws Resources.NotFoundException
    // for an ID these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in field order, so when both keyboard3 and textError are absent, the message
    // names keyboard3 and says nothing of textError.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

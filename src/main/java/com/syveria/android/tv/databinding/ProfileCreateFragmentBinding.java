/*
 * Binds R.layout.profile_create_fragment, rooted in a ConstraintLayout, to twelve typed fields:
 * seven MaterialButtons, an EditText, three CardViews and a TextView. The inflate overloads create
 * the view tree and call bind. bind performs twelve id lookups in a fixed order and calls the
 * private constructor only once all of them return views. The first failed lookup ends the search
 * and becomes a NullPointerException naming that id, so callers never see a binding with a missing
 * view.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

public final class ProfileCreateFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnContentRating;

  @NonNull
  public final MaterialButton btnKidNegative;

  @NonNull
  public final MaterialButton btnKidPositive;

  @NonNull
  public final MaterialButton btnPinNegative;

  @NonNull
  public final MaterialButton btnPinPositive;

  @NonNull
  public final MaterialButton btnSubmit;

  /**
   * Non-null like the other eleven fields; bind fails before construction if its id is absent.
   */
  @NonNull
  public final EditText inputCustomerName;

  @NonNull
  public final CardView layoutContentRating;

  @NonNull
  public final CardView layoutKidsOption;

  @NonNull
  public final CardView layoutPinOption;

  @NonNull
  public final TextView textError;

  /**
   * The twelve views and the root are stored without checks, relying on bind having done them.
   */
  private ProfileCreateFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull MaterialButton btnContentRating,
      @NonNull MaterialButton btnKidNegative, @NonNull MaterialButton btnKidPositive,
      @NonNull MaterialButton btnPinNegative, @NonNull MaterialButton btnPinPositive,
      @NonNull MaterialButton btnSubmit, @NonNull EditText inputCustomerName,
      @NonNull CardView layoutContentRating, @NonNull CardView layoutKidsOption,
      @NonNull CardView layoutPinOption, @NonNull TextView textError) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnContentRating = btnContentRating;
    this.btnKidNegative = btnKidNegative;
    this.btnKidPositive = btnKidPositive;
    this.btnPinNegative = btnPinNegative;
    this.btnPinPositive = btnPinPositive;
    this.btnSubmit = btnSubmit;
    this.inputCustomerName = inputCustomerName;
    this.layoutContentRating = layoutContentRating;
    this.layoutKidsOption = layoutKidsOption;
    this.layoutPinOption = layoutPinOption;
    this.textError = textError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact root object that bind received.
    return rootView;
  }

  @NonNull
  public static ProfileCreateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attaching, so no LayoutParams are created from the
    // root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileCreateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is this layout's root; with true, inflate would hand
    // back parent and bind would cast and search the wrong view.
    View root = inflater.inflate(R.layout.profile_create_fragment, parent, false);
    // When true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileCreateFragmentBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnContentRating;
      MaterialButton btnContentRating = ViewBindings.findChildViewById(rootView, id);
      if (btnContentRating == null) {
        break missingId;
      }

      id = R.id.btnKidNegative;
      MaterialButton btnKidNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnKidNegative == null) {
        break missingId;
      }

      id = R.id.btnKidPositive;
      MaterialButton btnKidPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnKidPositive == null) {
        break missingId;
      }

      id = R.id.btnPinNegative;
      MaterialButton btnPinNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnPinNegative == null) {
        break missingId;
      }

      id = R.id.btnPinPositive;
      MaterialButton btnPinPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPinPositive == null) {
        break missingId;
      }

      // The field btnSubmit is bound from id btn_submit, and inputCustomerName below from
      // input_customer_name, so these are the id spellings the layout must use.
      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.input_customer_name;
      // A non-EditText view under this id throws ClassCastException at this assignment rather than
      // the missing-view exception.
      EditText inputCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (inputCustomerName == null) {
        break missingId;
      }

      id = R.id.layoutContentRating;
      CardView layoutContentRating = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentRating == null) {
        break missingId;
      }

      id = R.id.layoutKidsOption;
      CardView layoutKidsOption = ViewBindings.findChildViewById(rootView, id);
      if (layoutKidsOption == null) {
        break missingId;
      }

      id = R.id.layoutPinOption;
      CardView layoutPinOption = ViewBindings.findChildViewById(rootView, id);
      if (layoutPinOption == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      // The id checks do not cover the ConstraintLayout cast; a root of another type throws
      // ClassCastException.
      return new ProfileCreateFragmentBinding((ConstraintLayout) rootView, btnBack,
          btnContentRating, btnKidNegative, btnKidPositive, btnPinNegative, btnPinPositive,
          btnSubmit, inputCustomerName, layoutContentRating, layoutKidsOption, layoutPinOption,
          textError);
    }
    // Example: if layoutKidsOption is absent, lookups stop there, layoutPinOption and textError
    // are never checked, and the message ends in id/layoutKidsOption.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

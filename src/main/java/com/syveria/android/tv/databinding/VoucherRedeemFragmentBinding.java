/*
 * Holds the views of voucher_redeem_fragment: a FrameLayout root with a background image, a
 * voucher code input, a submit button and a message line. The layout is inflated by either inflate
 * overload and handed to bind, or an existing view is passed to bind directly. In both paths bind
 * resolves the four children by id and builds the binding, or throws with the resource name of the
 * first one it cannot find.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

/** Binding for the voucher_redeem_fragment layout. */
public final class VoucherRedeemFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up first, so a layout lacking it is reported by this id even when other views are
   * missing too.
   */
  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final EditText inputVoucherCode;

  @NonNull
  public final TextView textMessage;

  private VoucherRedeemFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView backgroundImageView, @NonNull MaterialButton btnSubmit, @NonNull EditText inputVoucherCode, @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.btnSubmit = btnSubmit;
    this.inputVoucherCode = inputVoucherCode;
    this.textMessage = textMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoucherRedeemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoucherRedeemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so inflate returns the layout root that bind expects; attaching happens
    // below.
    View root = inflater.inflate(R.layout.voucher_redeem_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoucherRedeemFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is backgroundImageView, btnSubmit, input_voucher_code, textMessage; a break
    // leaves id at the step that failed.
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.input_voucher_code;
      EditText inputVoucherCode = ViewBindings.findChildViewById(rootView, id);
      if (inputVoucherCode == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      return new VoucherRedeemFragmentBinding((FrameLayout) rootView, backgroundImageView, btnSubmit, inputVoucherCode, textMessage);
    }
    // Reached only through a break, so id here is always the id of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes the twelve child views of fragment_info as final fields of one binding: two images, one
 * MaterialButton and nine text views. inflate creates the layout and passes its root to bind. bind
 * looks up each id in field declaration order, which is alphabetical by field name, and builds the
 * binding only when every lookup returns a view. Nothing here sets text or listeners.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

/** Binding for the fragment_info layout, with a FrameLayout root. */
public final class FragmentInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout; bind casts the inflated root to that type, so the
   * layout's root element must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  /**
   * Declared as MaterialButton; if the view with this id is of another class, the generic lookup
   * in bind fails with ClassCastException at assignment rather than reporting a missing view.
   */
  @NonNull
  public final MaterialButton btnCheckForUpdate;

  @NonNull
  public final TextView textAccountId;

  @NonNull
  public final TextView textAppUpdate;

  @NonNull
  public final TextView textBuildTime;

  @NonNull
  public final TextView textEmail;

  @NonNull
  public final TextView textInstagram;

  @NonNull
  public final TextView textMacAddress;

  @NonNull
  public final TextView textVersion;

  @NonNull
  public final TextView textWebSite;

  @NonNull
  public final TextView textWhatsAppSupport;

  @NonNull
  public final ImageView whatsappSupportImage;

  /**
   * The private constructor copies references without checks; the fields are non-null only because
   * bind tests each view first.
   */
  private FragmentInfoBinding(@NonNull FrameLayout rootView, @NonNull ImageView backgroundImageView, @NonNull MaterialButton btnCheckForUpdate, @NonNull TextView textAccountId, @NonNull TextView textAppUpdate, @NonNull TextView textBuildTime, @NonNull TextView textEmail, @NonNull TextView textInstagram, @NonNull TextView textMacAddress, @NonNull TextView textVersion, @NonNull TextView textWebSite, @NonNull TextView textWhatsAppSupport, @NonNull ImageView whatsappSupportImage) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.btnCheckForUpdate = btnCheckForUpdate;
    this.textAccountId = textAccountId;
    this.textAppUpdate = textAppUpdate;
    this.textBuildTime = textBuildTime;
    this.textEmail = textEmail;
    this.textInstagram = textInstagram;
    this.textMacAddress = textMacAddress;
    this.textVersion = textVersion;
    this.textWebSite = textWebSite;
    this.textWhatsAppSupport = textWhatsAppSupport;
    this.whatsappSupportImage = whatsappSupportImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_width and layout_height are not turned into layout params,
    // so a container that adds it later supplies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is requested, so the view is added by addView
    // below and bind receives the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first missing view. */
  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so when a break leaves the labeled block it holds the
    // view that was not found.
    int id;
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      // Example: a layout holding backgroundImageView but no btnCheckForUpdate breaks at the
      // second lookup with id set to R.id.btnCheckForUpdate, and the ten later lookups never run.
      id = R.id.btnCheckForUpdate;
      MaterialButton btnCheckForUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckForUpdate == null) {
        break missingId;
      }

      id = R.id.textAccountId;
      TextView textAccountId = ViewBindings.findChildViewById(rootView, id);
      if (textAccountId == null) {
        break missingId;
      }

      id = R.id.textAppUpdate;
      TextView textAppUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textAppUpdate == null) {
        break missingId;
      }

      id = R.id.textBuildTime;
      TextView textBuildTime = ViewBindings.findChildViewById(rootView, id);
      if (textBuildTime == null) {
        break missingId;
      }

      id = R.id.textEmail;
      TextView textEmail = ViewBindings.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.textInstagram;
      TextView textInstagram = ViewBindings.findChildViewById(rootView, id);
      if (textInstagram == null) {
        break missingId;
      }

      id = R.id.textMacAddress;
      TextView textMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (textMacAddress == null) {
        break missingId;
      }

      id = R.id.textVersion;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      id = R.id.textWebSite;
      TextView textWebSite = ViewBindings.findChildViewById(rootView, id);
      if (textWebSite == null) {
        break missingId;
      }

      id = R.id.textWhatsAppSupport;
      TextView textWhatsAppSupport = ViewBindings.findChildViewById(rootView, id);
      if (textWhatsAppSupport == null) {
        break missingId;
      }

      id = R.id.whatsappSupportImage;
      ImageView whatsappSupportImage = ViewBindings.findChildViewById(rootView, id);
      if (whatsappSupportImage == null) {
        break missingId;
      }

      // Nine TextView arguments sit side by side, so swapping two would still compile and bind
      // text to the wrong view; the order must match the constructor's parameters.
      return new FragmentInfoBinding((FrameLayout) rootView, backgroundImageView, btnCheckForUpdate, textAccountId, textAppUpdate, textBuildTime, textEmail, textInstagram, textMacAddress, textVersion, textWebSite, textWhatsAppSupport, whatsappSupportImage);
    }
    // Turns the numeric id into its package:type/entry name, so the exception text names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Maps the media_purchase_fragment layout onto final typed fields: two ImageViews, a
 * SecureVideoView, eleven TextViews, a LinearLayout, a plain View and two MaterialButtons. inflate
 * builds the tree under a FrameLayout root and passes it to bind. bind fetches the eighteen
 * required views in field order and calls the private constructor only once all are present. The
 * first absent ID aborts bind with a NullPointerException naming it, so no partial binding exists.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.sdk.player.ui.SecureVideoView;

import com.syveria.android.tv.R;

/**
 * Binding for the media_purchase_fragment layout: a title's offer with its trailer and the buy buttons.
 */
public final class MediaPurchaseFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivImageViewBack;

  /**
   * Typed as SecureVideoView from the com.syveria.android.sdk player package; the view under
   * R.id.videoView must be of that class, or bind fails its assignment with ClassCastException.
   */
  @NonNull
  public final SecureVideoView videoView;

  @NonNull
  public final ImageView contentProviderImageView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView textGenre;

  @NonNull
  public final TextView movieContent;

  @NonNull
  public final TextView textMovieDirector;

  @NonNull
  public final TextView textMovieCast;

  @NonNull
  public final TextView moviePrice;

  @NonNull
  public final TextView payPerViewDescription;

  /**
   * Found by the ID package_container; packagePrice, packageDescriptionText and packageCode are
   * looked up from the root independently, so this binding does not show whether they sit inside
   * it.
   */
  @NonNull
  public final LinearLayout packageContainer;

  @NonNull
  public final TextView packagePrice;

  @NonNull
  public final TextView packageDescriptionText;

  @NonNull
  public final TextView packageCode;

  @NonNull
  public final TextView textError;

  /**
   * Typed as plain View, so bind accepts any view class under R.id.playIndicator.
   */
  @NonNull
  public final View playIndicator;

  @NonNull
  public final MaterialButton btnBuyPayPerView;

  @NonNull
  public final MaterialButton btnPurchasePackage;

  /**
   * Eleven TextView parameters sit among the others, so the argument list in bind must keep this
   * exact order; swapping two TextViews still compiles and binds the wrong text.
   */
  private MediaPurchaseFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivImageViewBack, @NonNull SecureVideoView videoView, @NonNull ImageView contentProviderImageView, @NonNull TextView title, @NonNull TextView textGenre, @NonNull TextView movieContent, @NonNull TextView textMovieDirector, @NonNull TextView textMovieCast, @NonNull TextView moviePrice, @NonNull TextView payPerViewDescription, @NonNull LinearLayout packageContainer, @NonNull TextView packagePrice, @NonNull TextView packageDescriptionText, @NonNull TextView packageCode, @NonNull TextView textError, @NonNull View playIndicator, @NonNull MaterialButton btnBuyPayPerView, @NonNull MaterialButton btnPurchasePackage) {
    this.rootView = rootView;
    this.ivImageViewBack = ivImageViewBack;
    this.videoView = videoView;
    this.contentProviderImageView = contentProviderImageView;
    this.title = title;
    this.textGenre = textGenre;
    this.movieContent = movieContent;
    this.textMovieDirector = textMovieDirector;
    this.textMovieCast = textMovieCast;
    this.moviePrice = moviePrice;
    this.payPerViewDescription = payPerViewDescription;
    this.packageContainer = packageContainer;
    this.packagePrice = packagePrice;
    this.packageDescriptionText = packageDescriptionText;
    this.packageCode = packageCode;
    this.textError = textError;
    this.playIndicator = playIndicator;
    this.btnBuyPayPerView = btnBuyPayPerView;
    this.btnPurchasePackage = btnPurchasePackage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPurchaseFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPurchaseFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but with attachToParent false keeps the returned view the layout root,
    // which bind casts to FrameLayout; parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.media_purchase_fragment, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPurchaseFragmentBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup so that, after a break, it names the first missing view.
    int id;
    missingId: {
      id = R.id.ivImageViewBack;
      ImageView ivImageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (ivImageViewBack == null) {
        break missingId;
      }

      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.contentProviderImageView;
      ImageView contentProviderImageView = ViewBindings.findChildViewById(rootView, id);
      if (contentProviderImageView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.textGenre;
      TextView textGenre = ViewBindings.findChildViewById(rootView, id);
      if (textGenre == null) {
        break missingId;
      }

      id = R.id.movieContent;
      TextView movieContent = ViewBindings.findChildViewById(rootView, id);
      if (movieContent == null) {
        break missingId;
      }

      id = R.id.textMovieDirector;
      TextView textMovieDirector = ViewBindings.findChildViewById(rootView, id);
      if (textMovieDirector == null) {
        break missingId;
      }

      id = R.id.textMovieCast;
      TextView textMovieCast = ViewBindings.findChildViewById(rootView, id);
      if (textMovieCast == null) {
        break missingId;
      }

      id = R.id.moviePrice;
      TextView moviePrice = ViewBindings.findChildViewById(rootView, id);
      if (moviePrice == null) {
        break missingId;
      }

      id = R.id.payPerViewDescription;
      TextView payPerViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (payPerViewDescription == null) {
        break missingId;
      }

      // The IDs package_container and package_code are snake case while their fields are camel
      // case, so a search for the field name will not find the ID.
      id = R.id.package_container;
      LinearLayout packageContainer = ViewBindings.findChildViewById(rootView, id);
      if (packageContainer == null) {
        break missingId;
      }

      id = R.id.packagePrice;
      TextView packagePrice = ViewBindings.findChildViewById(rootView, id);
      if (packagePrice == null) {
        break missingId;
      }

      id = R.id.packageDescriptionText;
      TextView packageDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (packageDescriptionText == null) {
        break missingId;
      }

      id = R.id.package_code;
      TextView packageCode = ViewBindings.findChildViewById(rootView, id);
      if (packageCode == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.playIndicator;
      View playIndicator = ViewBindings.findChildViewById(rootView, id);
      if (playIndicator == null) {
        break missingId;
      }

      id = R.id.btnBuyPayPerView;
      MaterialButton btnBuyPayPerView = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyPayPerView == null) {
        break missingId;
      }

      id = R.id.btnPurchasePackage;
      MaterialButton btnPurchasePackage = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchasePackage == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the FrameLayout cast runs last, so a
      // wrong root type throws ClassCastException even when every child exists.
      return new MediaPurchaseFragmentBinding((FrameLayout) rootView, ivImageViewBack, videoView, contentProviderImageView, title, textGenre, movieContent, textMovieDirector, textMovieCast, moviePrice, payPerViewDescription, packageContainer, packagePrice, packageDescriptionText, packageCode, textError, playIndicator, btnBuyPayPerView, btnPurchasePackage);
    }
    // For example, with moviePrice and btnPurchasePackage both absent, the break happens at
    // moviePrice, so getResourceName yields a name ending in id/moviePrice and the later gap is
    // not reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the media_detail_fragment layout to typed fields for its backdrop image, text views and
 * three buttons. inflate builds the tree under a FrameLayout root and passes it to bind. bind
 * fetches the nine required views in field order and calls the private constructor only after
 * every one is found. Otherwise it throws a NullPointerException naming the first missing ID.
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

/**
 * Binding for the media_detail_fragment layout: a title's detail with play, trailer and buy.
 */
public final class MediaDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivImageViewBack;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView textGenre;

  @NonNull
  public final TextView movieContent;

  @NonNull
  public final TextView textMovieCast;

  @NonNull
  public final TextView textSubscription;

  @NonNull
  public final MaterialButton btnPlay;

  @NonNull
  public final MaterialButton btnPlayTrailer;

  @NonNull
  public final MaterialButton btnBuyPayPerView;

  /**
   * Several parameters share the TextView or MaterialButton type, so the argument order in bind
   * must follow this list; a swap still compiles but binds the wrong views.
   */
  private MediaDetailFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivImageViewBack, @NonNull TextView title, @NonNull TextView textGenre, @NonNull TextView movieContent, @NonNull TextView textMovieCast, @NonNull TextView textSubscription, @NonNull MaterialButton btnPlay, @NonNull MaterialButton btnPlayTrailer, @NonNull MaterialButton btnBuyPayPerView) {
    this.rootView = rootView;
    this.ivImageViewBack = ivImageViewBack;
    this.title = title;
    this.textGenre = textGenre;
    this.movieContent = movieContent;
    this.textMovieCast = textMovieCast;
    this.textSubscription = textSubscription;
    this.btnPlay = btnPlay;
    this.btnPlayTrailer = btnPlayTrailer;
    this.btnBuyPayPerView = btnBuyPayPerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root get LayoutParams from parent while the inflated root
    // itself, not parent, is returned for bind.
    View root = inflater.inflate(R.layout.media_detail_fragment, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaDetailFragmentBinding bind(@NonNull View rootView) {
    // Set before each lookup so that a break out of the block leaves it naming the missing view.
    int id;
    missingId: {
      id = R.id.ivImageViewBack;
      ImageView ivImageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (ivImageViewBack == null) {
        break missingId;
      }

      // The generic lookup result is cast on assignment, so a view with this ID that is not a
      // TextView throws ClassCastException here.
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

      id = R.id.textMovieCast;
      TextView textMovieCast = ViewBindings.findChildViewById(rootView, id);
      if (textMovieCast == null) {
        break missingId;
      }

      id = R.id.textSubscription;
      TextView textSubscription = ViewBindings.findChildViewById(rootView, id);
      if (textSubscription == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      MaterialButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnPlayTrailer;
      MaterialButton btnPlayTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayTrailer == null) {
        break missingId;
      }

      id = R.id.btnBuyPayPerView;
      MaterialButton btnBuyPayPerView = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyPayPerView == null) {
        break missingId;
      }

      return new MediaDetailFragmentBinding((FrameLayout) rootView, ivImageViewBack, title, textGenre, movieContent, textMovieCast, textSubscription, btnPlay, btnPlayTrailer, btnBuyPayPerView);
    }
    // For example, if textSubscription is absent, the lookups before it succeed, the break leaves
    // id on that ID, and the message ends with id/textSubscription.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

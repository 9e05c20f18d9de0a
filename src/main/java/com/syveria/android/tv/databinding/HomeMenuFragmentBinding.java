/*
 * Wraps the inflated home menu screen and exposes each required view as a final field, checked for
 * presence before any instance exists. inflate builds the tree from the layout resource and passes
 * its root to bind. bind searches for every view in a fixed order, binds each tile through
 * HomeMenuItemBinding.bind as soon as it is found, and calls the private constructor only after
 * the last lookup succeeds. The first null lookup ends the scan and becomes a NullPointerException
 * naming that resource entry. getRoot returns the ConstraintLayout that bind was given.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.tv.R;
import com.syveria.android.sdk.player.ui.BannerImageView;
import com.syveria.android.sdk.player.ui.SecureVideoView;
import com.syveria.android.tv.widget.ChannelGuideView;
import com.syveria.android.tv.widget.DateTimeView;

/**
 * Binds home_menu_fragment: the greeting, clock, preview player, banner, channel guide and the twelve menu tiles (each an included home_menu_item).
 */
public final class HomeMenuFragmentBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout because bind casts the view it receives; getRoot is the only reader.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerImageView bannerImageView;

  @NonNull
  public final DateTimeView dateTimeView;

  /**
   * Each tile field holds the binding of an included view, so the tile's own children are reached
   * as homeMenuAccount.menuName and its root through getRoot().
   */
  @NonNull
  public final HomeMenuItemBinding homeMenuAccount;

  @NonNull
  public final HomeMenuItemBinding homeMenuCatchup;

  @NonNull
  public final HomeMenuItemBinding homeMenuEye;

  @NonNull
  public final HomeMenuItemBinding homeMenuGames;

  @NonNull
  public final HomeMenuItemBinding homeMenuLive;

  @NonNull
  public final HomeMenuItemBinding homeMenuMart;

  @NonNull
  public final HomeMenuItemBinding homeMenuOnDemand;

  @NonNull
  public final HomeMenuItemBinding homeMenuPVR;

  @NonNull
  public final HomeMenuItemBinding homeMenuReminder;

  @NonNull
  public final HomeMenuItemBinding homeMenuSettings;

  @NonNull
  public final HomeMenuItemBinding homeMenuSmartHome;

  @NonNull
  public final HomeMenuItemBinding homeMenuStore;

  /**
   * Found by its own id search, apart from videoView, so nothing here checks how the two views are
   * nested.
   */
  @NonNull
  public final FrameLayout playerContainerView;

  /**
   * The view under this id must already be a ChannelGuideView when bind runs; bind does not
   * inflate or replace anything at this id.
   */
  @NonNull
  public final ChannelGuideView stubChannelGuideView;

  @NonNull
  public final TextView textName;

  @NonNull
  public final SecureVideoView videoView;

  /**
   * Private, so bind is the only caller and every argument has passed a null check there. Twelve
   * parameters share the HomeMenuItemBinding type, so a swapped argument in bind would still
   * compile; keep this order and the call in bind matched by name.
   */
  private HomeMenuFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull BannerImageView bannerImageView, @NonNull DateTimeView dateTimeView, @NonNull HomeMenuItemBinding homeMenuAccount, @NonNull HomeMenuItemBinding homeMenuCatchup, @NonNull HomeMenuItemBinding homeMenuEye, @NonNull HomeMenuItemBinding homeMenuGames, @NonNull HomeMenuItemBinding homeMenuLive, @NonNull HomeMenuItemBinding homeMenuMart, @NonNull HomeMenuItemBinding homeMenuOnDemand, @NonNull HomeMenuItemBinding homeMenuPVR, @NonNull HomeMenuItemBinding homeMenuReminder, @NonNull HomeMenuItemBinding homeMenuSettings, @NonNull HomeMenuItemBinding homeMenuSmartHome, @NonNull HomeMenuItemBinding homeMenuStore, @NonNull FrameLayout playerContainerView, @NonNull ChannelGuideView stubChannelGuideView, @NonNull TextView textName, @NonNull SecureVideoView videoView) {
    this.rootView = rootView;
    this.bannerImageView = bannerImageView;
    this.dateTimeView = dateTimeView;
    this.homeMenuAccount = homeMenuAccount;
    this.homeMenuCatchup = homeMenuCatchup;
    this.homeMenuEye = homeMenuEye;
    this.homeMenuGames = homeMenuGames;
    this.homeMenuLive = homeMenuLive;
    this.homeMenuMart = homeMenuMart;
    this.homeMenuOnDemand = homeMenuOnDemand;
    this.homeMenuPVR = homeMenuPVR;
    this.homeMenuReminder = homeMenuReminder;
    this.homeMenuSettings = homeMenuSettings;
    this.homeMenuSmartHome = homeMenuSmartHome;
    this.homeMenuStore = homeMenuStore;
    this.playerContainerView = playerContainerView;
    this.stubChannelGuideView = stubChannelGuideView;
    this.textName = textName;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater creates no layout params for the root, so its layout_width and
    // layout_height attributes are dropped and a later addView without params uses the container's
    // defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with false lets the inflater turn the root's layout_ attributes into params of
    // the parent's type without adding it; adding, if wanted, happens next.
    View root = inflater.inflate(R.layout.home_menu_fragment, parent, false);
    if (attachToParent) {
      // Reached only for a true attachToParent; a null parent then throws NullPointerException
      // here, after inflation has already run.
      parent.addView(root);
    }
    // Every path through inflate ends in bind, so a layout lacking a required id fails here with
    // bind's exception.
    return bind(root);
  }

  @NonNull
  public static HomeMenuFragmentBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The labelled block lets any failed lookup jump straight to the throw below, skipping the
    // constructor call at its end.
    missingId: {
      id = R.id.banner_image_view;
      // findChildViewById is generic, so this assignment casts the result; a view of another class
      // under this id throws ClassCastException instead of reaching the null check.
      BannerImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      // If both dateTimeView and textName are absent, the break here leaves id at
      // R.id.dateTimeView, so only that one is named in the message.
      id = R.id.dateTimeView;
      DateTimeView dateTimeView = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeView == null) {
        break missingId;
      }

      id = R.id.homeMenuAccount;
      View homeMenuAccount = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuAccount == null) {
        break missingId;
      }
      // A tile is bound as soon as it is found, so a tile missing one of its own views throws from
      // HomeMenuItemBinding.bind with the inner id, such as menu_icon, and the lookups after this
      // one never run.
      HomeMenuItemBinding binding_homeMenuAccount = HomeMenuItemBinding.bind(homeMenuAccount);

      id = R.id.homeMenuCatchup;
      View homeMenuCatchup = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuCatchup == null) {
        break missingId;
      }
      HomeMenuItemBinding binding_homeMenuCatchup = HomeMenuItemBinding.bind(homeMenuCatchup);

      id = R.id.homeMenuEye;
      View homeMenuEye = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuEye == null) {
        break missingId;
      }
      HomeMenuItemBinding binding_homeMenuEye = HomeMenuItemBinding.bind(homeMenuEye);

      id = R.id.homeMenuGames;
      View homeMenuGames = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuGames == null) {
        break missingId;
      }
      HomeMenuItemBinding binding_homeMenuGames = HomeMenuItemBinding.bind(homeMenuGames);

      id = R.id.homeMenuLive;
      View homeMenuLive = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuLive == null) {
        break missingId;
      }
      HomeMenuItemBinding binding_homeMenuLive = HomeMenuItemBinding.bind(homeMenuLive);

      id = R.id.homeMenuMart;
      View homeMenuMart = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuMart == null) {
        break missingId;
      }
      HomeMenuItemBinding binding_homeMenuMart = HomeMenuItemBinding.bind(homeMenuMart);

      id = R.id.homeMenuOnDemand;
      View homeMenuOnDemand = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuOnDemand == null) {
        break missingId;
      }
      HomeMenuItemBinding binding_homeMenuOnDemand = HomeMenuItemBinding.bind(homeMenuOnDemand);

      id = R.id.homeMenuPVR;
      View homeMenuPVR = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuPVR == null) {
        break missingId;
      }
      HomeMenuItemBinding binding_homeMenuPVR = HomeMenuItemBinding.bind(homeMenuPVR);

      id = R.id.homeMenuReminder;
      View homeMenuReminder = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuReminder == null) {
        break missingId;
      }
      HomeMenuItemBinding binding_homeMenuReminder = HomeMenuItemBinding.bind(homeMenuReminder);

      id = R.id.homeMenuSettings;
      View homeMenuSettings = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuSettings == null) {
        break missingId;
      }
      HomeMenuItemBinding binding_homeMenuSettings = HomeMenuItemBinding.bind(homeMenuSettings);

      id = R.id.homeMenuSmartHome;
      View homeMenuSmartHome = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuSmartHome == null) {
        break missingId;
      }
      HomeMenuItemBinding binding_homeMenuSmartHome = HomeMenuItemBinding.bind(homeMenuSmartHome);

      id = R.id.homeMenuStore;
      View homeMenuStore = ViewBindings.findChildViewById(rootView, id);
      if (homeMenuStore == null) {
        break missingId;
      }
      HomeMenuItemBinding binding_homeMenuStore = HomeMenuItemBinding.bind(homeMenuStore);

      id = R.id.playerContainerView;
      FrameLayout playerContainerView = ViewBindings.findChildViewById(rootView, id);
      if (playerContainerView == null) {
        break missingId;
      }

      id = R.id.stub_channel_guide_view;
      ChannelGuideView stubChannelGuideView = ViewBindings.findChildViewById(rootView, id);
      if (stubChannelGuideView == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. The cast throws ClassCastException when
      // the root is not a ConstraintLayout, and that is found only after every child lookup has
      // passed.
      return new HomeMenuFragmentBinding((ConstraintLayout) rootView, bannerImageView, dateTimeView, binding_homeMenuAccount, binding_homeMenuCatchup, binding_homeMenuEye, binding_homeMenuGames, binding_homeMenuLive, binding_homeMenuMart, binding_homeMenuOnDemand, binding_homeMenuPVR, binding_homeMenuReminder, binding_homeMenuSettings, binding_homeMenuSmartHome, binding_homeMenuStore, playerContainerView, stubChannelGuideView, textName, videoView);
    }
    // Only a break leads here, so id holds the failed lookup's id; getResourceName returns it in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking textName, for instance, yields a message ending in :id/textName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the channel program guide layout and exposes each of its required child views as a typed
 * final field, so callers can reach them without their own id lookups. Both inflate overloads
 * inflate R.layout.channel_program_guide_view and pass the root to bind. bind can also take a root
 * inflated elsewhere. It looks up every child by id in a fixed order and builds the binding only
 * when all of them are found. If any lookup fails, it throws with the resource name of the first
 * missing id.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.tv.R;

/**
 * Instances exist only through bind, so any instance a caller holds has every field set to a view
 * found under the same root.
 */
public final class ChannelProgramGuideViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group sets the visibility of the views it references all at once, so
   * showing or hiding goes through this object rather than through each view.
   */
  @NonNull
  public final Group detailContentGroup;

  @NonNull
  public final TextView detailDescription;

  @NonNull
  public final View detailDivider;

  /**
   * A second Group, toggled the same way as detailContentGroup, for the views it references in the
   * layout.
   */
  @NonNull
  public final Group detailEmptyGroup;

  @NonNull
  public final TextView detailEmptyHint;

  @NonNull
  public final ImageView detailEmptyIcon;

  @NonNull
  public final TextView detailEmptyTitle;

  @NonNull
  public final ShapeableImageView detailImage;

  @NonNull
  public final TextView detailLiveBadge;

  @NonNull
  public final TextView detailMeta;

  /**
   * The detail views may be descendants of this scroll view rather than direct children of the
   * root; bind finds them either way because it searches the whole subtree.
   */
  @NonNull
  public final NestedScrollView detailPanel;

  @NonNull
  public final ProgressBar detailProgressBar;

  @NonNull
  public final TextView detailProgressLabel;

  @NonNull
  public final TextView detailProgressValue;

  @NonNull
  public final LinearLayout detailRecordAction;

  @NonNull
  public final TextView detailRecordSubtitle;

  @NonNull
  public final TextView detailRecordTitle;

  @NonNull
  public final LinearLayout detailReminderAction;

  @NonNull
  public final TextView detailReminderSubtitle;

  @NonNull
  public final TextView detailReminderTitle;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final ImageView headerChannelLogo;

  @NonNull
  public final TextView headerClock;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView listHeader;

  /**
   * DpadRecyclerView comes from the dpadrecyclerview library and is stored with its concrete type,
   * so its own API is available without a cast.
   */
  @NonNull
  public final DpadRecyclerView listRecyclerView;

  /**
   * Distinct from detailProgressBar; both are ProgressBar instances bound from separate ids.
   */
  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final View tabDivider;

  @NonNull
  public final DpadRecyclerView tabRecyclerView;

  /**
   * Private, so the static factories are the only way in; arguments arrive in the same order bind
   * collects them and are stored unchanged.
   */
  private ChannelProgramGuideViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group detailContentGroup, @NonNull TextView detailDescription,
      @NonNull View detailDivider, @NonNull Group detailEmptyGroup,
      @NonNull TextView detailEmptyHint, @NonNull ImageView detailEmptyIcon,
      @NonNull TextView detailEmptyTitle, @NonNull ShapeableImageView detailImage,
      @NonNull TextView detailLiveBadge, @NonNull TextView detailMeta,
      @NonNull NestedScrollView detailPanel, @NonNull ProgressBar detailProgressBar,
      @NonNull TextView detailProgressLabel, @NonNull TextView detailProgressValue,
      @NonNull LinearLayout detailRecordAction, @NonNull TextView detailRecordSubtitle,
      @NonNull TextView detailRecordTitle, @NonNull LinearLayout detailReminderAction,
      @NonNull TextView detailReminderSubtitle, @NonNull TextView detailReminderTitle,
      @NonNull TextView detailTitle, @NonNull ImageView headerChannelLogo,
      @NonNull TextView headerClock, @NonNull View headerDivider, @NonNull TextView headerSubtitle,
      @NonNull TextView headerTitle, @NonNull TextView listHeader,
      @NonNull DpadRecyclerView listRecyclerView, @NonNull ProgressBar loading,
      @NonNull View tabDivider, @NonNull DpadRecyclerView tabRecyclerView) {
    this.rootView = rootView;
    this.detailContentGroup = detailContentGroup;
    this.detailDescription = detailDescription;
    this.detailDivider = detailDivider;
    this.detailEmptyGroup = detailEmptyGroup;
    this.detailEmptyHint = detailEmptyHint;
    this.detailEmptyIcon = detailEmptyIcon;
    this.detailEmptyTitle = detailEmptyTitle;
    this.detailImage = detailImage;
    this.detailLiveBadge = detailLiveBadge;
    this.detailMeta = detailMeta;
    this.detailPanel = detailPanel;
    this.detailProgressBar = detailProgressBar;
    this.detailProgressLabel = detailProgressLabel;
    this.detailProgressValue = detailProgressValue;
    this.detailRecordAction = detailRecordAction;
    this.detailRecordSubtitle = detailRecordSubtitle;
    this.detailRecordTitle = detailRecordTitle;
    this.detailReminderAction = detailReminderAction;
    this.detailReminderSubtitle = detailReminderSubtitle;
    this.detailReminderTitle = detailReminderTitle;
    this.detailTitle = detailTitle;
    this.headerChannelLogo = headerChannelLogo;
    this.headerClock = headerClock;
    this.headerDivider = headerDivider;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.listHeader = listHeader;
    this.listRecyclerView = listRecyclerView;
    this.loading = loading;
    this.tabDivider = tabDivider;
    this.tabRecyclerView = tabRecyclerView;
  }

  /**
   * Fulfils the ViewBinding contract; callers usually pass this value to setContentView or return
   * it as a fragment's view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater has no parent to generate layout params from, so the root
   * element's layout_ attributes are dropped.
   */
  @NonNull
  public static ChannelProgramGuideViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelProgramGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so parent only supplies layout params; attaching is
    // done separately below so that the returned root is the inflated layout itself and not the
    // parent.
    View root = inflater.inflate(R.layout.channel_program_guide_view, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing and bind throws, the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout for construction to succeed.
   * ViewBindings.findChildViewById searches rootView's descendants, so nesting depth does not
   * matter, but each id must be present somewhere below the root.
   */
  @NonNull
  public static ChannelProgramGuideViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // The labeled block replaces a flag; a null lookup breaks out with id still set to the id that
    // failed, and only the all-found path reaches the return.
    missingId: {
      // id is reassigned before each lookup so it always names the lookup in progress. For
      // example, if detailContentGroup and detailDescription are found but detailDivider is not,
      // the break leaves id equal to R.id.detailDivider.
      id = R.id.detailContentGroup;
      Group detailContentGroup = ViewBindings.findChildViewById(rootView, id);
      if (detailContentGroup == null) {
        break missingId;
      }

      id = R.id.detailDescription;
      TextView detailDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailDescription == null) {
        break missingId;
      }

      id = R.id.detailDivider;
      View detailDivider = ViewBindings.findChildViewById(rootView, id);
      if (detailDivider == null) {
        break missingId;
      }

      id = R.id.detailEmptyGroup;
      Group detailEmptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (detailEmptyGroup == null) {
        break missingId;
      }

      id = R.id.detailEmptyHint;
      TextView detailEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (detailEmptyHint == null) {
        break missingId;
      }

      id = R.id.detailEmptyIcon;
      ImageView detailEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailEmptyIcon == null) {
        break missingId;
      }

      id = R.id.detailEmptyTitle;
      TextView detailEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailEmptyTitle == null) {
        break missingId;
      }

      id = R.id.detailImage;
      ShapeableImageView detailImage = ViewBindings.findChildViewById(rootView, id);
      if (detailImage == null) {
        break missingId;
      }

      id = R.id.detailLiveBadge;
      TextView detailLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (detailLiveBadge == null) {
        break missingId;
      }

      id = R.id.detailMeta;
      TextView detailMeta = ViewBindings.findChildViewById(rootView, id);
      if (detailMeta == null) {
        break missingId;
      }

      id = R.id.detailPanel;
      NestedScrollView detailPanel = ViewBindings.findChildViewById(rootView, id);
      if (detailPanel == null) {
        break missingId;
      }

      id = R.id.detailProgressBar;
      ProgressBar detailProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (detailProgressBar == null) {
        break missingId;
      }

      id = R.id.detailProgressLabel;
      TextView detailProgressLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailProgressLabel == null) {
        break missingId;
      }

      id = R.id.detailProgressValue;
      TextView detailProgressValue = ViewBindings.findChildViewById(rootView, id);
      if (detailProgressValue == null) {
        break missingId;
      }

      id = R.id.detailRecordAction;
      LinearLayout detailRecordAction = ViewBindings.findChildViewById(rootView, id);
      if (detailRecordAction == null) {
        break missingId;
      }

      id = R.id.detailRecordSubtitle;
      TextView detailRecordSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (detailRecordSubtitle == null) {
        break missingId;
      }

      id = R.id.detailRecordTitle;
      TextView detailRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailRecordTitle == null) {
        break missingId;
      }

      id = R.id.detailReminderAction;
      LinearLayout detailReminderAction = ViewBindings.findChildViewById(rootView, id);
      if (detailReminderAction == null) {
        break missingId;
      }

      id = R.id.detailReminderSubtitle;
      TextView detailReminderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (detailReminderSubtitle == null) {
        break missingId;
      }

      id = R.id.detailReminderTitle;
      TextView detailReminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailReminderTitle == null) {
        break missingId;
      }

      id = R.id.detailTitle;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.headerChannelLogo;
      ImageView headerChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (headerChannelLogo == null) {
        break missingId;
      }

      id = R.id.headerClock;
      TextView headerClock = ViewBindings.findChildViewById(rootView, id);
      if (headerClock == null) {
        break missingId;
      }

      id = R.id.headerDivider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.headerSubtitle;
      TextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.listHeader;
      TextView listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }

      id = R.id.listRecyclerView;
      DpadRecyclerView listRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerView == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tabDivider;
      View tabDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabDivider == null) {
        break missingId;
      }

      // Last lookup in the chain; once it passes, every local below is non-null, which matches the
      // @NonNull contract on the constructor.
      id = R.id.tabRecyclerView;
      DpadRecyclerView tabRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tabRecyclerView == null) {
        break missingId;
      }

      // The cast happens only after all children are found. A root of another type that contains
      // every id therefore fails here with a ClassCastException and not with the missing-view
      // error.
      return new ChannelProgramGuideViewBinding((ConstraintLayout) rootView, detailContentGroup,
          detailDescription, detailDivider, detailEmptyGroup, detailEmptyHint, detailEmptyIcon,
          detailEmptyTitle, detailImage, detailLiveBadge, detailMeta, detailPanel,
          detailProgressBar, detailProgressLabel, detailProgressValue, detailRecordAction,
          detailRecordSubtitle, detailRecordTitle, detailReminderAction, detailReminderSubtitle,
          detailReminderTitle, detailTitle, headerChannelLogo, headerClock, headerDivider,
          headerSubtitle, headerTitle, listHeader, listRecyclerView, loading, tabDivider,
          tabRecyclerView);
    }
    // getResourceName returns the package:type/entry form, so the message ends with something like
    // ":id/tabRecyclerView" and identifies exactly which id was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers that do not catch it fail at bind time rather than later
    // on a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

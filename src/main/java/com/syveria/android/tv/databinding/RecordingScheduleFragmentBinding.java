/*
 * Binds the recording_schedule_fragment layout: a ConstraintLayout root with 28 required child
 * views, among them two DpadRecyclerViews, two ProgressBars, two Groups, a NestedScrollView and
 * fourteen TextViews, each kept in a final field. inflate creates the tree and calls bind, which
 * checks the 28 ids one by one in alphabetical order and constructs the binding only when none is
 * missing. A missing id stops the checks at once and raises a NullPointerException carrying its
 * resource name. The two Group fields are ConstraintLayout helpers whose visibility is applied to
 * the views they reference in the layout.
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

public final class RecordingScheduleFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView conflictBadge;

  /**
   * Typed as LinearLayout, so the view under this id must be a LinearLayout or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final LinearLayout detailAction;

  @NonNull
  public final TextView detailActionSubtitle;

  @NonNull
  public final TextView detailActionTitle;

  @NonNull
  public final LinearLayout detailConflict;

  /**
   * A ConstraintLayout Group rather than a container. Setting its visibility applies that
   * visibility to every view id it references, and the group itself draws nothing.
   */
  @NonNull
  public final Group detailContentGroup;

  @NonNull
  public final TextView detailDescription;

  /**
   * This field, headerDivider and tabDivider are typed as plain View, so any view class under
   * those ids passes the lookup.
   */
  @NonNull
  public final View detailDivider;

  /**
   * Like detailContentGroup, a Group whose visibility is pushed to the views it references.
   */
  @NonNull
  public final Group detailEmptyGroup;

  @NonNull
  public final TextView detailEmptyHint;

  /**
   * Typed as plain ImageView while detailImage is a ShapeableImageView, so only detailImage offers
   * the material shape appearance methods.
   */
  @NonNull
  public final ImageView detailEmptyIcon;

  @NonNull
  public final TextView detailEmptyTitle;

  @NonNull
  public final ShapeableImageView detailImage;

  @NonNull
  public final TextView detailMeta;

  /**
   * A NestedScrollView accepts only one direct child. Views placed inside it are still found by
   * bind, because lookups descend through the whole tree below the root.
   */
  @NonNull
  public final NestedScrollView detailPanel;

  /**
   * detailProgressBar and loading are both ProgressBars under different ids. bind resolves each
   * one separately, so neither can stand in for the other if one is removed from the layout.
   */
  @NonNull
  public final ProgressBar detailProgressBar;

  @NonNull
  public final TextView detailProgressLabel;

  @NonNull
  public final TextView detailProgressValue;

  @NonNull
  public final TextView detailRecordingBadge;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView listHeader;

  /**
   * This field and tabRecyclerView are DpadRecyclerView, a RecyclerView subclass from the
   * dpadrecyclerview library. The binding only locates them and leaves adapters and focus setup to
   * the caller.
   */
  @NonNull
  public final DpadRecyclerView listRecyclerView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final View tabDivider;

  @NonNull
  public final DpadRecyclerView tabRecyclerView;

  /**
   * Takes the root plus 28 views in the same alphabetical order as bind's lookups. bind is its
   * only caller, after every lookup has passed.
   */
  private RecordingScheduleFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView conflictBadge, @NonNull LinearLayout detailAction,
      @NonNull TextView detailActionSubtitle, @NonNull TextView detailActionTitle,
      @NonNull LinearLayout detailConflict, @NonNull Group detailContentGroup,
      @NonNull TextView detailDescription, @NonNull View detailDivider,
      @NonNull Group detailEmptyGroup, @NonNull TextView detailEmptyHint,
      @NonNull ImageView detailEmptyIcon, @NonNull TextView detailEmptyTitle,
      @NonNull ShapeableImageView detailImage, @NonNull TextView detailMeta,
      @NonNull NestedScrollView detailPanel, @NonNull ProgressBar detailProgressBar,
      @NonNull TextView detailProgressLabel, @NonNull TextView detailProgressValue,
      @NonNull TextView detailRecordingBadge, @NonNull TextView detailTitle,
      @NonNull View headerDivider, @NonNull TextView headerSubtitle, @NonNull TextView headerTitle,
      @NonNull TextView listHeader, @NonNull DpadRecyclerView listRecyclerView,
      @NonNull ProgressBar loading, @NonNull View tabDivider,
      @NonNull DpadRecyclerView tabRecyclerView) {
    this.rootView = rootView;
    this.conflictBadge = conflictBadge;
    this.detailAction = detailAction;
    this.detailActionSubtitle = detailActionSubtitle;
    this.detailActionTitle = detailActionTitle;
    this.detailConflict = detailConflict;
    this.detailContentGroup = detailContentGroup;
    this.detailDescription = detailDescription;
    this.detailDivider = detailDivider;
    this.detailEmptyGroup = detailEmptyGroup;
    this.detailEmptyHint = detailEmptyHint;
    this.detailEmptyIcon = detailEmptyIcon;
    this.detailEmptyTitle = detailEmptyTitle;
    this.detailImage = detailImage;
    this.detailMeta = detailMeta;
    this.detailPanel = detailPanel;
    this.detailProgressBar = detailProgressBar;
    this.detailProgressLabel = detailProgressLabel;
    this.detailProgressValue = detailProgressValue;
    this.detailRecordingBadge = detailRecordingBadge;
    this.detailTitle = detailTitle;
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
   * Returns the ConstraintLayout given to the constructor; every bound field lies somewhere below
   * it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordingScheduleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's layout_ attributes are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordingScheduleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lends layout params during inflation, but the root is attached to it only
    // through the addView below and only when attachToParent is true. Passing true with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.recording_schedule_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordingScheduleFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.conflictBadge;
      // Each findChildViewById walks the children of rootView and their subtrees, not rootView
      // itself, and returns null for a non-ViewGroup root. Such a root is therefore reported as
      // missing conflictBadge.
      TextView conflictBadge = ViewBindings.findChildViewById(rootView, id);
      if (conflictBadge == null) {
        break missingId;
      }

      id = R.id.detailAction;
      LinearLayout detailAction = ViewBindings.findChildViewById(rootView, id);
      if (detailAction == null) {
        break missingId;
      }

      id = R.id.detailActionSubtitle;
      TextView detailActionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (detailActionSubtitle == null) {
        break missingId;
      }

      id = R.id.detailActionTitle;
      TextView detailActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailActionTitle == null) {
        break missingId;
      }

      id = R.id.detailConflict;
      LinearLayout detailConflict = ViewBindings.findChildViewById(rootView, id);
      if (detailConflict == null) {
        break missingId;
      }

      id = R.id.detailContentGroup;
      // The result is assigned to a Group without a type check. A different view class under this
      // id throws ClassCastException here rather than producing the missing-view error, and the
      // same holds for every typed lookup.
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

      id = R.id.detailRecordingBadge;
      TextView detailRecordingBadge = ViewBindings.findChildViewById(rootView, id);
      if (detailRecordingBadge == null) {
        break missingId;
      }

      id = R.id.detailTitle;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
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

      id = R.id.tabRecyclerView;
      // This is the last lookup; a miss here means all 27 earlier ids were present.
      DpadRecyclerView tabRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tabRecyclerView == null) {
        break missingId;
      }

      // Reached only when all 28 lookups returned a view; the cast then also requires rootView to
      // be a ConstraintLayout.
      return new RecordingScheduleFragmentBinding((ConstraintLayout) rootView, conflictBadge,
          detailAction, detailActionSubtitle, detailActionTitle, detailConflict, detailContentGroup,
          detailDescription, detailDivider, detailEmptyGroup, detailEmptyHint, detailEmptyIcon,
          detailEmptyTitle, detailImage, detailMeta, detailPanel, detailProgressBar,
          detailProgressLabel, detailProgressValue, detailRecordingBadge, detailTitle, headerDivider,
          headerSubtitle, headerTitle, listHeader, listRecyclerView, loading, tabDivider,
          tabRecyclerView);
    }
    // id still holds the value set just before the break, so the message names exactly the first
    // missing view. For example, it ends in :id/detailPanel when every earlier id in alphabetical
    // order was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

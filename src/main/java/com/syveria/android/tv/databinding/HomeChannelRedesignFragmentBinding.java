/*
 * Inflates the home_channel_redesign_fragment layout and wraps it in an object holding typed,
 * non-null references to its ConstraintLayout root and 28 child views found by id. Callers use one
 * of the inflate overloads, which delegate to bind, or call bind directly on a view tree they
 * already inflated. bind is the only caller of the private constructor. It looks up every required
 * id in a fixed order and throws on the first one that is absent, so a returned binding never
 * holds a null field. All references are final, so one binding always points into the single tree
 * it was built from.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.syveria.android.sdk.player.ui.SecureVideoView;
import com.syveria.android.tv.R;

/**
 * Each public field points into the tree whose root getRoot returns; since every field is final, a
 * binding made from one inflation can never be pointed at another tree.
 */
public final class HomeChannelRedesignFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a ConstraintLayout rather
   * than the plain View the ViewBinding interface declares.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View categoryDivider;

  @NonNull
  public final DpadRecyclerView categoryRecyclerView;

  @NonNull
  public final DpadRecyclerView channelRecyclerView;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView listHeader;

  @NonNull
  public final View previewDivider;

  /**
   * A ConstraintLayout Group draws nothing itself; changing its visibility changes the visibility
   * of the views it references, so one call shows or hides that whole set.
   */
  @NonNull
  public final Group previewEmptyGroup;

  @NonNull
  public final ImageView previewEmptyIcon;

  @NonNull
  public final TextView previewEmptyTitle;

  @NonNull
  public final TextView previewLabel;

  @NonNull
  public final ProgressBar previewLoading;

  @NonNull
  public final ConstraintLayout previewPanel;

  @NonNull
  public final Group programContentGroup;

  @NonNull
  public final TextView programDescription;

  @NonNull
  public final Group programEmptyGroup;

  @NonNull
  public final TextView programEmptyTitle;

  @NonNull
  public final ShapeableImageView programImage;

  @NonNull
  public final TextView programLiveBadge;

  @NonNull
  public final TextView programMeta;

  @NonNull
  public final NestedScrollView programPanel;

  @NonNull
  public final View programPanelDivider;

  @NonNull
  public final ProgressBar programProgressBar;

  @NonNull
  public final TextView programProgressLabel;

  @NonNull
  public final TextView programProgressValue;

  @NonNull
  public final TextView programTitle;

  /**
   * Typed as the SDK's SecureVideoView, so the view with this id must be of that class or a
   * subclass, or bind fails with a ClassCastException at the assignment.
   */
  @NonNull
  public final SecureVideoView videoView;

  /**
   * Private so that bind is the only way to build an instance, which means every argument has
   * already passed a null check; the parameters follow the same order as the lookups in bind.
   */
  private HomeChannelRedesignFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull View categoryDivider, @NonNull DpadRecyclerView categoryRecyclerView,
      @NonNull DpadRecyclerView channelRecyclerView, @NonNull View headerDivider,
      @NonNull TextView headerSubtitle, @NonNull TextView headerTitle, @NonNull TextView listHeader,
      @NonNull View previewDivider, @NonNull Group previewEmptyGroup,
      @NonNull ImageView previewEmptyIcon, @NonNull TextView previewEmptyTitle,
      @NonNull TextView previewLabel, @NonNull ProgressBar previewLoading,
      @NonNull ConstraintLayout previewPanel, @NonNull Group programContentGroup,
      @NonNull TextView programDescription, @NonNull Group programEmptyGroup,
      @NonNull TextView programEmptyTitle, @NonNull ShapeableImageView programImage,
      @NonNull TextView programLiveBadge, @NonNull TextView programMeta,
      @NonNull NestedScrollView programPanel, @NonNull View programPanelDivider,
      @NonNull ProgressBar programProgressBar, @NonNull TextView programProgressLabel,
      @NonNull TextView programProgressValue, @NonNull TextView programTitle,
      @NonNull SecureVideoView videoView) {
    this.rootView = rootView;
    this.categoryDivider = categoryDivider;
    this.categoryRecyclerView = categoryRecyclerView;
    this.channelRecyclerView = channelRecyclerView;
    this.headerDivider = headerDivider;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.listHeader = listHeader;
    this.previewDivider = previewDivider;
    this.previewEmptyGroup = previewEmptyGroup;
    this.previewEmptyIcon = previewEmptyIcon;
    this.previewEmptyTitle = previewEmptyTitle;
    this.previewLabel = previewLabel;
    this.previewLoading = previewLoading;
    this.previewPanel = previewPanel;
    this.programContentGroup = programContentGroup;
    this.programDescription = programDescription;
    this.programEmptyGroup = programEmptyGroup;
    this.programEmptyTitle = programEmptyTitle;
    this.programImage = programImage;
    this.programLiveBadge = programLiveBadge;
    this.programMeta = programMeta;
    this.programPanel = programPanel;
    this.programPanelDivider = programPanelDivider;
    this.programProgressBar = programProgressBar;
    this.programProgressLabel = programProgressLabel;
    this.programProgressValue = programProgressValue;
    this.programTitle = programTitle;
    this.videoView = videoView;
  }

  /**
   * The covariant return type lets callers use ConstraintLayout methods on the root without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the inflater has no parent to build layout params for the root and
   * attaches it nowhere, so the caller must add the root to a hierarchy itself.
   */
  @NonNull
  public static HomeChannelRedesignFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeChannelRedesignFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. Passing the parent
    // still lets the inflater build layout params for the root, and attaching separately below
    // keeps the return value the layout's own root, which bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.home_channel_redesign_fragment, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the freshly inflated tree; if a required id is missing, the exception leaves
    // inflate after the root may already have been added to the parent.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as its root is a ConstraintLayout that
   * contains all 28 ids.
   */
  @NonNull
  public static HomeChannelRedesignFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still names the view whose
    // lookup failed.
    int id;
    // Labeled block used for early exit: any failed lookup breaks to the error path after the
    // block, while success returns from inside it, so the code after the block runs only on
    // failure.
    missingId: {
      // The id is assigned before each lookup, so a break always leaves it on the failed one.
      id = R.id.categoryDivider;
      // findChildViewById searches only the descendants of rootView, not rootView itself, and
      // returns null when the id is absent. Its generic result is cast to the declared type, so a
      // view of the wrong class throws ClassCastException here instead of reaching the null check.
      View categoryDivider = ViewBindings.findChildViewById(rootView, id);
      if (categoryDivider == null) {
        break missingId;
      }

      id = R.id.categoryRecyclerView;
      DpadRecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.channelRecyclerView;
      DpadRecyclerView channelRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (channelRecyclerView == null) {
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

      id = R.id.previewDivider;
      View previewDivider = ViewBindings.findChildViewById(rootView, id);
      if (previewDivider == null) {
        break missingId;
      }

      id = R.id.previewEmptyGroup;
      Group previewEmptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (previewEmptyGroup == null) {
        break missingId;
      }

      id = R.id.previewEmptyIcon;
      ImageView previewEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (previewEmptyIcon == null) {
        break missingId;
      }

      id = R.id.previewEmptyTitle;
      TextView previewEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (previewEmptyTitle == null) {
        break missingId;
      }

      id = R.id.previewLabel;
      TextView previewLabel = ViewBindings.findChildViewById(rootView, id);
      if (previewLabel == null) {
        break missingId;
      }

      id = R.id.previewLoading;
      ProgressBar previewLoading = ViewBindings.findChildViewById(rootView, id);
      if (previewLoading == null) {
        break missingId;
      }

      id = R.id.previewPanel;
      // A nested ConstraintLayout found by id like any other child; views inside it are also
      // looked up from rootView, because the search covers the whole subtree.
      ConstraintLayout previewPanel = ViewBindings.findChildViewById(rootView, id);
      if (previewPanel == null) {
        break missingId;
      }

      id = R.id.programContentGroup;
      Group programContentGroup = ViewBindings.findChildViewById(rootView, id);
      if (programContentGroup == null) {
        break missingId;
      }

      id = R.id.programDescription;
      TextView programDescription = ViewBindings.findChildViewById(rootView, id);
      if (programDescription == null) {
        break missingId;
      }

      id = R.id.programEmptyGroup;
      Group programEmptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (programEmptyGroup == null) {
        break missingId;
      }

      id = R.id.programEmptyTitle;
      TextView programEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (programEmptyTitle == null) {
        break missingId;
      }

      id = R.id.programImage;
      ShapeableImageView programImage = ViewBindings.findChildViewById(rootView, id);
      if (programImage == null) {
        break missingId;
      }

      id = R.id.programLiveBadge;
      TextView programLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (programLiveBadge == null) {
        break missingId;
      }

      id = R.id.programMeta;
      TextView programMeta = ViewBindings.findChildViewById(rootView, id);
      if (programMeta == null) {
        break missingId;
      }

      id = R.id.programPanel;
      NestedScrollView programPanel = ViewBindings.findChildViewById(rootView, id);
      if (programPanel == null) {
        break missingId;
      }

      id = R.id.programPanelDivider;
      View programPanelDivider = ViewBindings.findChildViewById(rootView, id);
      if (programPanelDivider == null) {
        break missingId;
      }

      id = R.id.programProgressBar;
      ProgressBar programProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (programProgressBar == null) {
        break missingId;
      }

      id = R.id.programProgressLabel;
      TextView programProgressLabel = ViewBindings.findChildViewById(rootView, id);
      if (programProgressLabel == null) {
        break missingId;
      }

      id = R.id.programProgressValue;
      TextView programProgressValue = ViewBindings.findChildViewById(rootView, id);
      if (programProgressValue == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only if all 28 lookups succeeded; the cast requires the root itself to be a
      // ConstraintLayout, so a different root type throws ClassCastException even when every child
      // is present.
      return new HomeChannelRedesignFragmentBinding((ConstraintLayout) rootView, categoryDivider,
          categoryRecyclerView, channelRecyclerView, headerDivider, headerSubtitle, headerTitle,
          listHeader, previewDivider, previewEmptyGroup, previewEmptyIcon, previewEmptyTitle,
          previewLabel, previewLoading, previewPanel, programContentGroup, programDescription,
          programEmptyGroup, programEmptyTitle, programImage, programLiveBadge, programMeta,
          programPanel, programPanelDivider, programProgressBar, programProgressLabel,
          programProgressValue, programTitle, videoView);
    }
    // Turns the numeric id into its resource name for the message. For example, if the layout had
    // every view except programTitle, every earlier check passes, id holds R.id.programTitle at
    // the break, and the name has the form package:id/programTitle.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here makes a missing view show up at bind time with its name, rather than later as a
    // null field on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps one inflated channel_timeshift_controller layout, whose root is a ConstraintLayout holding
 * channel details, programme rows, a progress bar and channel and timeshift buttons, and exposes
 * each child as a typed final field. An instance comes only from bind, either called directly on
 * an existing root or reached through inflate, which inflates the layout first. bind looks up
 * every required child by id in a fixed order and throws a NullPointerException naming the first
 * absent id, so no half-filled binding is ever returned. Fields are set once in the constructor
 * and never reassigned, tying each binding to one view tree.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.syveria.android.tv.R;

public final class ChannelTimeshiftControllerBinding implements ViewBinding {
  /**
   * The root handed to bind and returned by getRoot; it is the same object as rootLayout, because
   * bind fills both from rootView itself rather than from a looked-up child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final MaterialButton btnAudioTrack;

  @NonNull
  public final MaterialButton btnChannelGuide;

  @NonNull
  public final MaterialButton btnChannelNext;

  @NonNull
  public final MaterialButton btnChannelPrevious;

  @NonNull
  public final MaterialButton btnChannelRecording;

  @NonNull
  public final MaterialButton btnFavorite;

  @NonNull
  public final MaterialButton btnReport;

  @NonNull
  public final MaterialButton btnSearch;

  @NonNull
  public final MaterialButton btnTimeshiftFastForward;

  @NonNull
  public final MaterialButton btnTimeshiftForwardLive;

  @NonNull
  public final MaterialButton btnTimeshiftPlayPause;

  @NonNull
  public final MaterialButton btnTimeshiftRewind;

  @NonNull
  public final MaterialButton btnTroubleshoot;

  @NonNull
  public final LinearLayoutCompat channelCurrentProgram;

  @NonNull
  public final LinearLayoutCompat channelInfoBar;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView channelNo;

  @NonNull
  public final TextView channelProgramFrom;

  @NonNull
  public final TextView channelProgramFrom2;

  @NonNull
  public final TextView channelProgramName;

  @NonNull
  public final TextView channelProgramName2;

  @NonNull
  public final ProgressBar channelProgramProgress;

  @NonNull
  public final TextView channelProgramTo;

  @NonNull
  public final TextView channelProgramTo2;

  @NonNull
  public final LinearLayoutCompat channelProgramme;

  @NonNull
  public final LinearLayoutCompat channelStatBottomBar;

  /**
   * Typed as a plain View, so any view class carrying this id satisfies bind, and only View
   * methods are available through the field without a cast.
   */
  @NonNull
  public final View channelStatDivider;

  @NonNull
  public final ShapeableImageView ivChannelImageView;

  @NonNull
  public final LinearLayoutCompat nextChannelProgramme;

  /**
   * Holds the root itself, not a child: bind fills it by casting rootView, so rootLayout and
   * getRoot() refer to the same view on every instance.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView textBehindLiveOffset;

  @NonNull
  public final TextView textFormat;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textPriceSeparator;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final LinearLayout timeshiftTransport;

  /**
   * Private so that bind is the only way to build an instance; it does no checks of its own and
   * relies on bind having found every view non-null before calling it.
   */
  private ChannelTimeshiftControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomPanel, @NonNull MaterialButton btnAudioTrack,
      @NonNull MaterialButton btnChannelGuide, @NonNull MaterialButton btnChannelNext,
      @NonNull MaterialButton btnChannelPrevious, @NonNull MaterialButton btnChannelRecording,
      @NonNull MaterialButton btnFavorite, @NonNull MaterialButton btnReport,
      @NonNull MaterialButton btnSearch, @NonNull MaterialButton btnTimeshiftFastForward,
      @NonNull MaterialButton btnTimeshiftForwardLive, @NonNull MaterialButton btnTimeshiftPlayPause,
      @NonNull MaterialButton btnTimeshiftRewind, @NonNull MaterialButton btnTroubleshoot,
      @NonNull LinearLayoutCompat channelCurrentProgram, @NonNull LinearLayoutCompat channelInfoBar,
      @NonNull TextView channelName, @NonNull TextView channelNo,
      @NonNull TextView channelProgramFrom, @NonNull TextView channelProgramFrom2,
      @NonNull TextView channelProgramName, @NonNull TextView channelProgramName2,
      @NonNull ProgressBar channelProgramProgress, @NonNull TextView channelProgramTo,
      @NonNull TextView channelProgramTo2, @NonNull LinearLayoutCompat channelProgramme,
      @NonNull LinearLayoutCompat channelStatBottomBar, @NonNull View channelStatDivider,
      @NonNull ShapeableImageView ivChannelImageView,
      @NonNull LinearLayoutCompat nextChannelProgramme, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView textBehindLiveOffset, @NonNull TextView textFormat,
      @NonNull TextView textPrice, @NonNull TextView textPriceSeparator, @NonNull TextView textTime,
      @NonNull LinearLayout timeshiftTransport) {
    // Plain assignments only; the @NonNull marks are annotations and are not checked at run time
    // here, so the non-null guarantee comes entirely from bind.
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.btnAudioTrack = btnAudioTrack;
    this.btnChannelGuide = btnChannelGuide;
    this.btnChannelNext = btnChannelNext;
    this.btnChannelPrevious = btnChannelPrevious;
    this.btnChannelRecording = btnChannelRecording;
    this.btnFavorite = btnFavorite;
    this.btnReport = btnReport;
    this.btnSearch = btnSearch;
    this.btnTimeshiftFastForward = btnTimeshiftFastForward;
    this.btnTimeshiftForwardLive = btnTimeshiftForwardLive;
    this.btnTimeshiftPlayPause = btnTimeshiftPlayPause;
    this.btnTimeshiftRewind = btnTimeshiftRewind;
    this.btnTroubleshoot = btnTroubleshoot;
    this.channelCurrentProgram = channelCurrentProgram;
    this.channelInfoBar = channelInfoBar;
    this.channelName = channelName;
    this.channelNo = channelNo;
    this.channelProgramFrom = channelProgramFrom;
    this.channelProgramFrom2 = channelProgramFrom2;
    this.channelProgramName = channelProgramName;
    this.channelProgramName2 = channelProgramName2;
    this.channelProgramProgress = channelProgramProgress;
    this.channelProgramTo = channelProgramTo;
    this.channelProgramTo2 = channelProgramTo2;
    this.channelProgramme = channelProgramme;
    this.channelStatBottomBar = channelStatBottomBar;
    this.channelStatDivider = channelStatDivider;
    this.ivChannelImageView = ivChannelImageView;
    this.nextChannelProgramme = nextChannelProgramme;
    this.rootLayout = rootLayout;
    this.textBehindLiveOffset = textBehindLiveOffset;
    this.textFormat = textFormat;
    this.textPrice = textPrice;
    this.textPriceSeparator = textPriceSeparator;
    this.textTime = textTime;
    this.timeshiftTransport = timeshiftTransport;
  }

  /**
   * Returns the ConstraintLayout that bind received, typed narrower than the View declared by
   * ViewBinding, so callers can use ConstraintLayout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the layout_ attributes of the XML root are not
   * turned into layout params; a container that later receives the root applies its own defaults.
   */
  @NonNull
  public static ChannelTimeshiftControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one call; parent, when given, only supplies layout params
   * during inflation, and attachToParent alone decides whether the new root is added to it.
   */
  @NonNull
  public static ChannelTimeshiftControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the inflated root itself rather than parent,
    // which is what bind must receive; attaching, when asked for, happens on the next step
    // instead.
    View root = inflater.inflate(R.layout.channel_timeshift_controller, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with parent null this
      // dereference throws a NullPointerException before bind runs. addView with no index appends
      // the root as the last child of parent.
      parent.addView(root);
    }
    // If a child is missing, bind throws here, after the root may already have been added to
    // parent in the step above.
    return bind(root);
  }

  /**
   * Builds a binding over an existing view tree by looking up each required child by id under
   * rootView, in the fixed order below. Example: if btnFavorite and textTime are both absent,
   * btnFavorite is checked first, so id still holds R.id.btnFavorite when the block is left and
   * the exception names that view, never textTime.
   */
  @NonNull
  public static ChannelTimeshiftControllerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.bottomPanel;
      // Each step stores the id in id before searching, so when the null check below breaks out,
      // id names exactly the view that was not found.
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.btnAudioTrack;
      MaterialButton btnAudioTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioTrack == null) {
        break missingId;
      }

      id = R.id.btnChannelGuide;
      MaterialButton btnChannelGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelGuide == null) {
        break missingId;
      }

      id = R.id.btnChannelNext;
      MaterialButton btnChannelNext = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelNext == null) {
        break missingId;
      }

      id = R.id.btnChannelPrevious;
      MaterialButton btnChannelPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelPrevious == null) {
        break missingId;
      }

      id = R.id.btnChannelRecording;
      MaterialButton btnChannelRecording = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelRecording == null) {
        break missingId;
      }

      id = R.id.btnFavorite;
      MaterialButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btnReport;
      MaterialButton btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      MaterialButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnTimeshiftFastForward;
      MaterialButton btnTimeshiftFastForward = ViewBindings.findChildViewById(rootView, id);
      if (btnTimeshiftFastForward == null) {
        break missingId;
      }

      id = R.id.btnTimeshiftForwardLive;
      MaterialButton btnTimeshiftForwardLive = ViewBindings.findChildViewById(rootView, id);
      if (btnTimeshiftForwardLive == null) {
        break missingId;
      }

      id = R.id.btnTimeshiftPlayPause;
      MaterialButton btnTimeshiftPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnTimeshiftPlayPause == null) {
        break missingId;
      }

      id = R.id.btnTimeshiftRewind;
      MaterialButton btnTimeshiftRewind = ViewBindings.findChildViewById(rootView, id);
      if (btnTimeshiftRewind == null) {
        break missingId;
      }

      id = R.id.btnTroubleshoot;
      MaterialButton btnTroubleshoot = ViewBindings.findChildViewById(rootView, id);
      if (btnTroubleshoot == null) {
        break missingId;
      }

      id = R.id.channelCurrentProgram;
      LinearLayoutCompat channelCurrentProgram = ViewBindings.findChildViewById(rootView, id);
      if (channelCurrentProgram == null) {
        break missingId;
      }

      id = R.id.channelInfoBar;
      LinearLayoutCompat channelInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoBar == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channelNo;
      TextView channelNo = ViewBindings.findChildViewById(rootView, id);
      if (channelNo == null) {
        break missingId;
      }

      id = R.id.channelProgramFrom;
      TextView channelProgramFrom = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramFrom == null) {
        break missingId;
      }

      id = R.id.channelProgramFrom2;
      TextView channelProgramFrom2 = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramFrom2 == null) {
        break missingId;
      }

      id = R.id.channelProgramName;
      TextView channelProgramName = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramName == null) {
        break missingId;
      }

      id = R.id.channelProgramName2;
      TextView channelProgramName2 = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramName2 == null) {
        break missingId;
      }

      id = R.id.channelProgramProgress;
      ProgressBar channelProgramProgress = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramProgress == null) {
        break missingId;
      }

      id = R.id.channelProgramTo;
      TextView channelProgramTo = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramTo == null) {
        break missingId;
      }

      id = R.id.channelProgramTo2;
      TextView channelProgramTo2 = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramTo2 == null) {
        break missingId;
      }

      id = R.id.channelProgramme;
      LinearLayoutCompat channelProgramme = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramme == null) {
        break missingId;
      }

      id = R.id.channelStatBottomBar;
      LinearLayoutCompat channelStatBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (channelStatBottomBar == null) {
        break missingId;
      }

      id = R.id.channelStatDivider;
      View channelStatDivider = ViewBindings.findChildViewById(rootView, id);
      if (channelStatDivider == null) {
        break missingId;
      }

      id = R.id.ivChannelImageView;
      ShapeableImageView ivChannelImageView = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelImageView == null) {
        break missingId;
      }

      id = R.id.nextChannelProgramme;
      LinearLayoutCompat nextChannelProgramme = ViewBindings.findChildViewById(rootView, id);
      if (nextChannelProgramme == null) {
        break missingId;
      }

      // Not a lookup: the root itself is cast and stored as rootLayout. The cast runs only after
      // the first 30 lookups have succeeded, so a root that is not a ConstraintLayout but also
      // lacks an earlier child reports the missing id instead of a ClassCastException, while a
      // wrong root with all 30 present fails here before the last 6 lookups.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // The remaining six lookups follow the same pattern; a miss among them is reported only once
      // the root cast above has already succeeded.
      id = R.id.textBehindLiveOffset;
      TextView textBehindLiveOffset = ViewBindings.findChildViewById(rootView, id);
      if (textBehindLiveOffset == null) {
        break missingId;
      }

      id = R.id.textFormat;
      TextView textFormat = ViewBindings.findChildViewById(rootView, id);
      if (textFormat == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.textPriceSeparator;
      TextView textPriceSeparator = ViewBindings.findChildViewById(rootView, id);
      if (textPriceSeparator == null) {
        break missingId;
      }

      id = R.id.textTime;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.timeshiftTransport;
      LinearLayout timeshiftTransport = ViewBindings.findChildViewById(rootView, id);
      if (timeshiftTransport == null) {
        break missingId;
      }

      // Reached only when all 36 lookups returned non-null and the root cast succeeded; rootView
      // is cast again here, so the stored rootView and rootLayout end up as one object.
      return new ChannelTimeshiftControllerBinding((ConstraintLayout) rootView, bottomPanel,
          btnAudioTrack, btnChannelGuide, btnChannelNext, btnChannelPrevious, btnChannelRecording,
          btnFavorite, btnReport, btnSearch, btnTimeshiftFastForward, btnTimeshiftForwardLive,
          btnTimeshiftPlayPause, btnTimeshiftRewind, btnTroubleshoot, channelCurrentProgram,
          channelInfoBar, channelName, channelNo, channelProgramFrom, channelProgramFrom2,
          channelProgramName, channelProgramName2, channelProgramProgress, channelProgramTo,
          channelProgramTo2, channelProgramme, channelStatBottomBar, channelStatDivider,
          ivChannelImageView, nextChannelProgramme, rootLayout, textBehindLiveOffset, textFormat,
          textPrice, textPriceSeparator, textTime, timeshiftTransport);
    }
    // Reached only through a break, so id holds the first missing id; getResourceName turns it
    // into a full name of the form package:id/entry for the message, and would itself throw
    // Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // The layout and this lookup list must name the same ids with compatible view classes for bind
    // to return; otherwise binding fails at run time with this unchecked exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the media_controller_view layout, so callers can reach
 * them without looking each one up. inflate builds the layout and hands its root to bind. bind
 * finds each required child by id in a fixed order and calls the private constructor only when
 * every one is present; the constructor copies the references into public final fields. A missing
 * child stops the lookups and raises a NullPointerException naming that id, so a returned instance
 * never holds a null field. The root must be a FrameLayout, and it also serves as
 * exoPlayerController.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.syveria.android.tv.R;

/**
 * Implementing ViewBinding lets generic code call getRoot. Instances come only from bind or
 * inflate, because the constructor is private.
 */
public final class MediaControllerViewBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to FrameLayout. getRoot returns it, and it is the same object
   * stored in exoPlayerController.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Wraps the child with id adjacentNext in its own binding, built by
   * PlayerAdjacentMediaCardBinding.bind during this class's bind. adjacentPrevious below is set up
   * the same way from its own id.
   */
  @NonNull
  public final PlayerAdjacentMediaCardBinding adjacentNext;

  @NonNull
  public final PlayerAdjacentMediaCardBinding adjacentPrevious;

  @NonNull
  public final LinearLayout bottomActionsRow;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final MaterialButton btnAudioTrack;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnFastForward;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialButton btnNextMedia;

  @NonNull
  public final MaterialButton btnPause;

  @NonNull
  public final MaterialButton btnPlay;

  @NonNull
  public final MaterialButton btnPlayPause;

  @NonNull
  public final MaterialButton btnPrevious;

  /**
   * The recording buttons are looked up separately from the standard transport buttons, so both
   * sets of ids must exist in the layout for bind to succeed.
   */
  @NonNull
  public final MaterialButton btnRecordingFastForward;

  @NonNull
  public final MaterialButton btnRecordingPlayPause;

  @NonNull
  public final MaterialButton btnRecordingRewind;

  @NonNull
  public final MaterialButton btnRepeatToggle;

  @NonNull
  public final MaterialButton btnRewind;

  @NonNull
  public final MaterialButton btnScale;

  @NonNull
  public final MaterialButton btnShuffle;

  @NonNull
  public final MaterialButton btnSubTitle;

  @NonNull
  public final FrameLayout centerSection;

  @NonNull
  public final LinearLayout centerTransport;

  @NonNull
  public final LinearLayout contentInfoRow;

  @NonNull
  public final TextView exoMediaFormat;

  @NonNull
  public final TextView exoMediaLanguage;

  @NonNull
  public final TextView exoMediaSubTitle;

  @NonNull
  public final TextView exoMediaTitle;

  /**
   * Not looked up by id: bind stores the root itself here, so this field and getRoot return the
   * same FrameLayout.
   */
  @NonNull
  public final FrameLayout exoPlayerController;

  @NonNull
  public final ShapeableImageView imagePoster;

  @NonNull
  public final LinearLayout mediaMetaTags;

  @NonNull
  public final LinearLayoutCompat progressRow;

  @NonNull
  public final LinearLayout recordingContent;

  @NonNull
  public final LinearLayout recordingTransport;

  @NonNull
  public final LinearLayout standardContent;

  @NonNull
  public final TextView textCategory;

  @NonNull
  public final TextView textCurrentPosition;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDuration;

  @NonNull
  public final TextView textEpisode;

  /**
   * These text fields, like textCurrentPosition, textDuration and textTimeCombined, are only
   * references, and this class never writes text to them.
   */
  @NonNull
  public final TextView textProgressEnd;

  @NonNull
  public final TextView textProgressStart;

  @NonNull
  public final TextView textRating;

  @NonNull
  public final TextView textRecordingProgramDetail;

  @NonNull
  public final TextView textRecordingProgramTitle;

  @NonNull
  public final TextView textSeason;

  @NonNull
  public final TextView textTimeCombined;

  /**
   * The view with id timeBar must be a media3 DefaultTimeBar or a subclass, because bind casts the
   * found view to that type.
   */
  @NonNull
  public final DefaultTimeBar timeBar;

  @NonNull
  public final LinearLayout topBar;

  /**
   * Only bind calls this, after every lookup has returned non-null. Parameters follow the field
   * order, so adding a view means adding a field, a parameter, an assignment and a matching
   * argument in bind.
   */
  private MediaControllerViewBinding(@NonNull FrameLayout rootView,
      @NonNull PlayerAdjacentMediaCardBinding adjacentNext,
      @NonNull PlayerAdjacentMediaCardBinding adjacentPrevious,
      @NonNull LinearLayout bottomActionsRow, @NonNull LinearLayout bottomPanel,
      @NonNull MaterialButton btnAudioTrack, @NonNull MaterialButton btnBack,
      @NonNull MaterialButton btnFastForward, @NonNull MaterialButton btnNext,
      @NonNull MaterialButton btnNextMedia, @NonNull MaterialButton btnPause,
      @NonNull MaterialButton btnPlay, @NonNull MaterialButton btnPlayPause,
      @NonNull MaterialButton btnPrevious, @NonNull MaterialButton btnRecordingFastForward,
      @NonNull MaterialButton btnRecordingPlayPause, @NonNull MaterialButton btnRecordingRewind,
      @NonNull MaterialButton btnRepeatToggle, @NonNull MaterialButton btnRewind,
      @NonNull MaterialButton btnScale, @NonNull MaterialButton btnShuffle,
      @NonNull MaterialButton btnSubTitle, @NonNull FrameLayout centerSection,
      @NonNull LinearLayout centerTransport, @NonNull LinearLayout contentInfoRow,
      @NonNull TextView exoMediaFormat, @NonNull TextView exoMediaLanguage,
      @NonNull TextView exoMediaSubTitle, @NonNull TextView exoMediaTitle,
      @NonNull FrameLayout exoPlayerController, @NonNull ShapeableImageView imagePoster,
      @NonNull LinearLayout mediaMetaTags, @NonNull LinearLayoutCompat progressRow,
      @NonNull LinearLayout recordingContent, @NonNull LinearLayout recordingTransport,
      @NonNull LinearLayout standardContent, @NonNull TextView textCategory,
      @NonNull TextView textCurrentPosition, @NonNull TextView textDate,
      @NonNull TextView textDuration, @NonNull TextView textEpisode,
      @NonNull TextView textProgressEnd, @NonNull TextView textProgressStart,
      @NonNull TextView textRating, @NonNull TextView textRecordingProgramDetail,
      @NonNull TextView textRecordingProgramTitle, @NonNull TextView textSeason,
      @NonNull TextView textTimeCombined, @NonNull DefaultTimeBar timeBar,
      @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.adjacentNext = adjacentNext;
    this.adjacentPrevious = adjacentPrevious;
    this.bottomActionsRow = bottomActionsRow;
    this.bottomPanel = bottomPanel;
    this.btnAudioTrack = btnAudioTrack;
    this.btnBack = btnBack;
    this.btnFastForward = btnFastForward;
    this.btnNext = btnNext;
    this.btnNextMedia = btnNextMedia;
    this.btnPause = btnPause;
    this.btnPlay = btnPlay;
    this.btnPlayPause = btnPlayPause;
    this.btnPrevious = btnPrevious;
    this.btnRecordingFastForward = btnRecordingFastForward;
    this.btnRecordingPlayPause = btnRecordingPlayPause;
    this.btnRecordingRewind = btnRecordingRewind;
    this.btnRepeatToggle = btnRepeatToggle;
    this.btnRewind = btnRewind;
    this.btnScale = btnScale;
    this.btnShuffle = btnShuffle;
    this.btnSubTitle = btnSubTitle;
    this.centerSection = centerSection;
    this.centerTransport = centerTransport;
    this.contentInfoRow = contentInfoRow;
    this.exoMediaFormat = exoMediaFormat;
    this.exoMediaLanguage = exoMediaLanguage;
    this.exoMediaSubTitle = exoMediaSubTitle;
    this.exoMediaTitle = exoMediaTitle;
    this.exoPlayerController = exoPlayerController;
    this.imagePoster = imagePoster;
    this.mediaMetaTags = mediaMetaTags;
    this.progressRow = progressRow;
    this.recordingContent = recordingContent;
    this.recordingTransport = recordingTransport;
    this.standardContent = standardContent;
    this.textCategory = textCategory;
    this.textCurrentPosition = textCurrentPosition;
    this.textDate = textDate;
    this.textDuration = textDuration;
    this.textEpisode = textEpisode;
    this.textProgressEnd = textProgressEnd;
    this.textProgressStart = textProgressStart;
    this.textRating = textRating;
    this.textRecordingProgramDetail = textRecordingProgramDetail;
    this.textRecordingProgramTitle = textRecordingProgramTitle;
    this.textSeason = textSeason;
    this.textTimeCombined = textTimeCombined;
    this.timeBar = timeBar;
    this.topBar = topBar;
  }

  /**
   * The return type narrows ViewBinding's View to FrameLayout, so callers get FrameLayout methods
   * without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes get no container to resolve against and the
   * view is not attached; the caller adds it wherever it is needed.
   */
  @NonNull
  public static MediaControllerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaControllerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is requested. This way the inflater returns the
    // layout root itself rather than the parent, while parent still supplies the layout params.
    View root = inflater.inflate(R.layout.media_controller_view, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so when a view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * rootView should be the root of media_controller_view. If a lookup fails, later views in the
   * order are never examined, and a non-FrameLayout root only fails at the cast after the lookups
   * up to exo_media_title have passed.
   */
  @NonNull
  public static MediaControllerViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is declared outside the labeled block so the code after it can still read the id that
    // failed. Each lookup must set id before its null check, or a failure would report the
    // previous view's name.
    missingId: {
      id = R.id.adjacentNext;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // The result stays a plain View here because it is handed to a nested binding.
      View adjacentNext = ViewBindings.findChildViewById(rootView, id);
      if (adjacentNext == null) {
        break missingId;
      }
      // The nested binding is built right after its null check and before the remaining lookups.
      // Anything PlayerAdjacentMediaCardBinding.bind raises therefore leaves this method before
      // the later ids are checked.
      PlayerAdjacentMediaCardBinding binding_adjacentNext = PlayerAdjacentMediaCardBinding.bind(adjacentNext);

      id = R.id.adjacentPrevious;
      View adjacentPrevious = ViewBindings.findChildViewById(rootView, id);
      if (adjacentPrevious == null) {
        break missingId;
      }
      PlayerAdjacentMediaCardBinding binding_adjacentPrevious = PlayerAdjacentMediaCardBinding.bind(adjacentPrevious);

      id = R.id.bottomActionsRow;
      // The generic return type takes its type from the variable. A view with this id that is not
      // a LinearLayout therefore fails with ClassCastException here instead of reaching the null
      // check.
      LinearLayout bottomActionsRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsRow == null) {
        break missingId;
      }

      id = R.id.bottomPanel;
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.btnAudioTrack;
      MaterialButton btnAudioTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioTrack == null) {
        break missingId;
      }

      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFastForward;
      MaterialButton btnFastForward = ViewBindings.findChildViewById(rootView, id);
      if (btnFastForward == null) {
        break missingId;
      }

      id = R.id.btnNext;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnNextMedia;
      MaterialButton btnNextMedia = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMedia == null) {
        break missingId;
      }

      // Worked example: if the layout lacks btnPause, id is set to R.id.btnPause and the lookup
      // returns null. The break then skips every later lookup and the constructor, and the message
      // ends with id/btnPause.
      id = R.id.btnPause;
      MaterialButton btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      MaterialButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      MaterialButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnPrevious;
      MaterialButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.btnRecordingFastForward;
      MaterialButton btnRecordingFastForward = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordingFastForward == null) {
        break missingId;
      }

      id = R.id.btnRecordingPlayPause;
      MaterialButton btnRecordingPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordingPlayPause == null) {
        break missingId;
      }

      id = R.id.btnRecordingRewind;
      MaterialButton btnRecordingRewind = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordingRewind == null) {
        break missingId;
      }

      id = R.id.btnRepeatToggle;
      MaterialButton btnRepeatToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeatToggle == null) {
        break missingId;
      }

      id = R.id.btnRewind;
      MaterialButton btnRewind = ViewBindings.findChildViewById(rootView, id);
      if (btnRewind == null) {
        break missingId;
      }

      id = R.id.btnScale;
      MaterialButton btnScale = ViewBindings.findChildViewById(rootView, id);
      if (btnScale == null) {
        break missingId;
      }

      id = R.id.btnShuffle;
      MaterialButton btnShuffle = ViewBindings.findChildViewById(rootView, id);
      if (btnShuffle == null) {
        break missingId;
      }

      id = R.id.btnSubTitle;
      MaterialButton btnSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnSubTitle == null) {
        break missingId;
      }

      id = R.id.centerSection;
      FrameLayout centerSection = ViewBindings.findChildViewById(rootView, id);
      if (centerSection == null) {
        break missingId;
      }

      id = R.id.centerTransport;
      LinearLayout centerTransport = ViewBindings.findChildViewById(rootView, id);
      if (centerTransport == null) {
        break missingId;
      }

      id = R.id.contentInfoRow;
      LinearLayout contentInfoRow = ViewBindings.findChildViewById(rootView, id);
      if (contentInfoRow == null) {
        break missingId;
      }

      // The exo_ prefixed ids map to camel-case fields, so exo_media_format becomes
      // exoMediaFormat; searching for the field name will not find the layout id.
      id = R.id.exo_media_format;
      TextView exoMediaFormat = ViewBindings.findChildViewById(rootView, id);
      if (exoMediaFormat == null) {
        break missingId;
      }

      id = R.id.exo_media_language;
      TextView exoMediaLanguage = ViewBindings.findChildViewById(rootView, id);
      if (exoMediaLanguage == null) {
        break missingId;
      }

      id = R.id.exo_media_sub_title;
      TextView exoMediaSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (exoMediaSubTitle == null) {
        break missingId;
      }

      id = R.id.exo_media_title;
      TextView exoMediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (exoMediaTitle == null) {
        break missingId;
      }

      // No lookup or null check here: the root is taken as the controller view. This cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout exoPlayerController = (FrameLayout) rootView;

      id = R.id.imagePoster;
      ShapeableImageView imagePoster = ViewBindings.findChildViewById(rootView, id);
      if (imagePoster == null) {
        break missingId;
      }

      id = R.id.mediaMetaTags;
      LinearLayout mediaMetaTags = ViewBindings.findChildViewById(rootView, id);
      if (mediaMetaTags == null) {
        break missingId;
      }

      id = R.id.progressRow;
      // progressRow is the only LinearLayoutCompat, so the layout must declare this id with that
      // class or a subclass for the cast to pass.
      LinearLayoutCompat progressRow = ViewBindings.findChildViewById(rootView, id);
      if (progressRow == null) {
        break missingId;
      }

      id = R.id.recordingContent;
      LinearLayout recordingContent = ViewBindings.findChildViewById(rootView, id);
      if (recordingContent == null) {
        break missingId;
      }

      id = R.id.recordingTransport;
      LinearLayout recordingTransport = ViewBindings.findChildViewById(rootView, id);
      if (recordingTransport == null) {
        break missingId;
      }

      id = R.id.standardContent;
      LinearLayout standardContent = ViewBindings.findChildViewById(rootView, id);
      if (standardContent == null) {
        break missingId;
      }

      id = R.id.textCategory;
      TextView textCategory = ViewBindings.findChildViewById(rootView, id);
      if (textCategory == null) {
        break missingId;
      }

      id = R.id.textCurrentPosition;
      TextView textCurrentPosition = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentPosition == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textDuration;
      TextView textDuration = ViewBindings.findChildViewById(rootView, id);
      if (textDuration == null) {
        break missingId;
      }

      id = R.id.textEpisode;
      TextView textEpisode = ViewBindings.findChildViewById(rootView, id);
      if (textEpisode == null) {
        break missingId;
      }

      id = R.id.textProgressEnd;
      TextView textProgressEnd = ViewBindings.findChildViewById(rootView, id);
      if (textProgressEnd == null) {
        break missingId;
      }

      id = R.id.textProgressStart;
      TextView textProgressStart = ViewBindings.findChildViewById(rootView, id);
      if (textProgressStart == null) {
        break missingId;
      }

      id = R.id.textRating;
      TextView textRating = ViewBindings.findChildViewById(rootView, id);
      if (textRating == null) {
        break missingId;
      }

      id = R.id.textRecordingProgramDetail;
      TextView textRecordingProgramDetail = ViewBindings.findChildViewById(rootView, id);
      if (textRecordingProgramDetail == null) {
        break missingId;
      }

      id = R.id.textRecordingProgramTitle;
      TextView textRecordingProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (textRecordingProgramTitle == null) {
        break missingId;
      }

      id = R.id.textSeason;
      TextView textSeason = ViewBindings.findChildViewById(rootView, id);
      if (textSeason == null) {
        break missingId;
      }

      id = R.id.textTimeCombined;
      TextView textTimeCombined = ViewBindings.findChildViewById(rootView, id);
      if (textTimeCombined == null) {
        break missingId;
      }

      id = R.id.timeBar;
      DefaultTimeBar timeBar = ViewBindings.findChildViewById(rootView, id);
      if (timeBar == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when every check has passed. The arguments must follow the constructor's
      // parameter order; since many share a type, a swap still compiles and silently crosses two
      // fields.
      return new MediaControllerViewBinding((FrameLayout) rootView, binding_adjacentNext,
          binding_adjacentPrevious, bottomActionsRow, bottomPanel, btnAudioTrack, btnBack,
          btnFastForward, btnNext, btnNextMedia, btnPause, btnPlay, btnPlayPause, btnPrevious,
          btnRecordingFastForward, btnRecordingPlayPause, btnRecordingRewind, btnRepeatToggle,
          btnRewind, btnScale, btnShuffle, btnSubTitle, centerSection, centerTransport,
          contentInfoRow, exoMediaFormat, exoMediaLanguage, exoMediaSubTitle, exoMediaTitle,
          exoPlayerController, imagePoster, mediaMetaTags, progressRow, recordingContent,
          recordingTransport, standardContent, textCategory, textCurrentPosition, textDate,
          textDuration, textEpisode, textProgressEnd, textProgressStart, textRating,
          textRecordingProgramDetail, textRecordingProgramTitle, textSeason, textTimeCombined,
          timeBar, topBar);
    }
    // The local missingId can share the label's name because Java keeps labels and variables
    // apart. getResourceName yields a full name of the form package:id/entry, and throws
    // Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException. No binding object is created before
    // the throw, so a caller that catches it has no partial instance to use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

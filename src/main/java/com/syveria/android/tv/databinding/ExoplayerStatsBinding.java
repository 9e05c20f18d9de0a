/*
 * Binds the exoplayer_stats layout: a LinearLayoutCompat root holding fourteen TextViews, three
 * LineCharts, two LinearLayouts and one ImageView, each exposed as a public final field. Either
 * inflate overload builds the tree and passes its root to bind. bind fetches all twenty children
 * by ID in a fixed order and stops at the first one that is absent. That order decides which ID
 * the resulting NullPointerException names when several views are missing. The class only holds
 * references and sets no text or chart data on them.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.syveria.android.tv.R;

public final class ExoplayerStatsBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot. Unlike the child fields, it is not public.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView audioCodecInfo;

  /**
   * Field names are camelCase forms of the layout IDs: btn_close becomes btnClose, while IDs
   * already in camelCase, such as audioCodecInfo, keep their form.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout lnLayoutInfo;

  @NonNull
  public final LinearLayout lnLayoutTitle;

  @NonNull
  public final LineChart playerStatsHealthChart;

  @NonNull
  public final LineChart playerStatsNwChart;

  @NonNull
  public final LineChart playerStatsSpeedChart;

  @NonNull
  public final TextView textAudioFormat;

  @NonNull
  public final TextView textBufferHealth;

  @NonNull
  public final TextView textConnectionSpeed;

  @NonNull
  public final TextView textCurrentOptimalRes;

  @NonNull
  public final TextView textDeviceInfo;

  @NonNull
  public final TextView textEntityId;

  @NonNull
  public final TextView textHost;

  @NonNull
  public final TextView textNetworkActivity;

  @NonNull
  public final TextView textVersions;

  @NonNull
  public final TextView textVideoFormat;

  @NonNull
  public final TextView textViewportFrame;

  @NonNull
  public final TextView textVolume;

  @NonNull
  public final TextView videoCodecInfo;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null. Parameters follow the field order.
   */
  private ExoplayerStatsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView audioCodecInfo, @NonNull ImageView btnClose,
      @NonNull LinearLayout lnLayoutInfo, @NonNull LinearLayout lnLayoutTitle,
      @NonNull LineChart playerStatsHealthChart, @NonNull LineChart playerStatsNwChart,
      @NonNull LineChart playerStatsSpeedChart, @NonNull TextView textAudioFormat,
      @NonNull TextView textBufferHealth, @NonNull TextView textConnectionSpeed,
      @NonNull TextView textCurrentOptimalRes, @NonNull TextView textDeviceInfo,
      @NonNull TextView textEntityId, @NonNull TextView textHost,
      @NonNull TextView textNetworkActivity, @NonNull TextView textVersions,
      @NonNull TextView textVideoFormat, @NonNull TextView textViewportFrame,
      @NonNull TextView textVolume, @NonNull TextView videoCodecInfo) {
    this.rootView = rootView;
    this.audioCodecInfo = audioCodecInfo;
    this.btnClose = btnClose;
    this.lnLayoutInfo = lnLayoutInfo;
    this.lnLayoutTitle = lnLayoutTitle;
    this.playerStatsHealthChart = playerStatsHealthChart;
    this.playerStatsNwChart = playerStatsNwChart;
    this.playerStatsSpeedChart = playerStatsSpeedChart;
    this.textAudioFormat = textAudioFormat;
    this.textBufferHealth = textBufferHealth;
    this.textConnectionSpeed = textConnectionSpeed;
    this.textCurrentOptimalRes = textCurrentOptimalRes;
    this.textDeviceInfo = textDeviceInfo;
    this.textEntityId = textEntityId;
    this.textHost = textHost;
    this.textNetworkActivity = textNetworkActivity;
    this.textVersions = textVersions;
    this.textVideoFormat = textVideoFormat;
    this.textViewportFrame = textViewportFrame;
    this.textVolume = textVolume;
    this.videoCodecInfo = videoCodecInfo;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoplayerStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoplayerStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so inflate returns the stats root itself. A
    // true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.exoplayer_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView. A layout that lacks a required view is therefore already added to
    // the parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ExoplayerStatsBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the ID of
    // the lookup that failed.
    int id;
    // A break skips the constructor and falls through to the throw below; the block exits normally
    // only through the return at its end.
    missingId: {
      id = R.id.audioCodecInfo;
      TextView audioCodecInfo = ViewBindings.findChildViewById(rootView, id);
      if (audioCodecInfo == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.ln_layout_info;
      LinearLayout lnLayoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (lnLayoutInfo == null) {
        break missingId;
      }

      id = R.id.ln_layout_title;
      LinearLayout lnLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (lnLayoutTitle == null) {
        break missingId;
      }

      // Each chart lookup is typed as LineChart. A view of another type under this ID fails with
      // ClassCastException on assignment, not with the missing-view exception.
      id = R.id.player_stats_health_chart;
      LineChart playerStatsHealthChart = ViewBindings.findChildViewById(rootView, id);
      if (playerStatsHealthChart == null) {
        break missingId;
      }

      id = R.id.player_stats_nw_chart;
      LineChart playerStatsNwChart = ViewBindings.findChildViewById(rootView, id);
      if (playerStatsNwChart == null) {
        break missingId;
      }

      id = R.id.player_stats_speed_chart;
      LineChart playerStatsSpeedChart = ViewBindings.findChildViewById(rootView, id);
      if (playerStatsSpeedChart == null) {
        break missingId;
      }

      id = R.id.text_audio_format;
      TextView textAudioFormat = ViewBindings.findChildViewById(rootView, id);
      if (textAudioFormat == null) {
        break missingId;
      }

      id = R.id.text_buffer_health;
      TextView textBufferHealth = ViewBindings.findChildViewById(rootView, id);
      if (textBufferHealth == null) {
        break missingId;
      }

      id = R.id.text_connection_speed;
      TextView textConnectionSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textConnectionSpeed == null) {
        break missingId;
      }

      id = R.id.text_current_optimal_res;
      TextView textCurrentOptimalRes = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentOptimalRes == null) {
        break missingId;
      }

      id = R.id.text_device_info;
      TextView textDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceInfo == null) {
        break missingId;
      }

      id = R.id.text_entity_id;
      TextView textEntityId = ViewBindings.findChildViewById(rootView, id);
      if (textEntityId == null) {
        break missingId;
      }

      id = R.id.text_host;
      TextView textHost = ViewBindings.findChildViewById(rootView, id);
      if (textHost == null) {
        break missingId;
      }

      id = R.id.text_network_activity;
      TextView textNetworkActivity = ViewBindings.findChildViewById(rootView, id);
      if (textNetworkActivity == null) {
        break missingId;
      }

      // Lookups follow the alphabetical order of the field names, so textVersions is checked
      // before textVideoFormat even though their IDs differ in style. When several views are
      // missing, the first one in this order is reported.
      id = R.id.textVersions;
      TextView textVersions = ViewBindings.findChildViewById(rootView, id);
      if (textVersions == null) {
        break missingId;
      }

      id = R.id.text_video_format;
      TextView textVideoFormat = ViewBindings.findChildViewById(rootView, id);
      if (textVideoFormat == null) {
        break missingId;
      }

      id = R.id.text_viewport_frame;
      TextView textViewportFrame = ViewBindings.findChildViewById(rootView, id);
      if (textViewportFrame == null) {
        break missingId;
      }

      id = R.id.text_volume;
      TextView textVolume = ViewBindings.findChildViewById(rootView, id);
      if (textVolume == null) {
        break missingId;
      }

      id = R.id.videoCodecInfo;
      TextView videoCodecInfo = ViewBindings.findChildViewById(rootView, id);
      if (videoCodecInfo == null) {
        break missingId;
      }

      // This line is reached only when all twenty lookups succeeded. The root cast throws
      // ClassCastException if the layout root is not a LinearLayoutCompat.
      return new ExoplayerStatsBinding((LinearLayoutCompat) rootView, audioCodecInfo, btnClose,
          lnLayoutInfo, lnLayoutTitle, playerStatsHealthChart, playerStatsNwChart,
          playerStatsSpeedChart, textAudioFormat, textBufferHealth, textConnectionSpeed,
          textCurrentOptimalRes, textDeviceInfo, textEntityId, textHost, textNetworkActivity,
          textVersions, textVideoFormat, textViewportFrame, textVolume, videoCodecInfo);
    }
    // The integer id is turned into its resource name, so a missing text_host is reported by that
    // name and not by a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

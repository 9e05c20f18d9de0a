/*
 * Describes a diagnostics report as a JSON body, with Moshi's @Json names mapping each property to
 * a snake_case key. Callers must supply the mode, device and app details, capabilities and network
 * info; reason, schema and config versions, player name and an empty error list are filled by
 * defaults.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this adapter at build time; probe results left null are dropped from the
 * JSON unless the Moshi instance serializes nulls.
 */
@JsonClass(generateAdapter = true)
data class DiagnosticsReportRequest(
    @Json(name = "mode") val mode: String,
    @Json(name = "reason") val reason: String = "manual_test",
    @Json(name = "channel_id") val channelId: Int? = null,
    @Json(name = "schema_version") val schemaVersion: Int = 1,
    @Json(name = "config_version") val configVersion: Int = 1,
    @Json(name = "platform") val platform: String,
    @Json(name = "device_model") val deviceModel: String,
    @Json(name = "os_version") val osVersion: String,
    @Json(name = "app_version") val appVersion: String,
    @Json(name = "player_name") val playerName: String = "ExoPlayer",
    @Json(name = "player_version") val playerVersion: String? = null,
    @Json(name = "capabilities") val capabilities: DiagnosticsCapabilities,
    @Json(name = "origin_result") val originResult: HlsProbeResult? = null,
    @Json(name = "cdn_result") val cdnResult: HlsProbeResult? = null,
    @Json(name = "playback_result") val playbackResult: PlaybackProbeResult? = null,
    @Json(name = "network_info") val networkInfo: DiagnosticsNetworkInfo,
    @Json(name = "errors") val errors: List<DiagnosticsProbeError> = emptyList(),
)

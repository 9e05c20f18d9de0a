/*
 * Pairs a diagnostics mode and config with optional channel details, playback URL, disabled flag,
 * origin, CDN and playback probe results, errors and verdict, each defaulting to null, false or
 * empty.
 */
package com.syveria.android.sdk.diagnostics.connection

data class DiagnosticsRunResult(
    val mode: DiagnosticsMode,
    val config: DiagnosticsConfig,
    val channelConfig: ChannelDiagnosticsResponse? = null,
    val channelId: Int? = null,
    val channelName: String? = null,
    val playbackUrl: String? = null,
    val disabled: Boolean = false,
    val originResult: HlsProbeResult? = null,
    val cdnResult: HlsProbeResult? = null,
    val playbackResult: PlaybackProbeResult? = null,
    val errors: List<DiagnosticsProbeError> = emptyList(),
    val verdict: DiagnosticsVerdict? = null
)

/*
 * Holds one immutable snapshot of a connection-diagnostics run: its phase and mode, target
 * channel, per-step statuses, origin, CDN and playback probe results, verdict and report status.
 */
package com.syveria.android.sdk.diagnostics.connection

/**
 * Defaults describe a run that has not started: LOADING phase, GENERIC mode, no results or
 * verdict, report PENDING, and diagnostics allowed.
 */
data class DiagnosticsUiState(
    val phase: DiagnosticsPhase = DiagnosticsPhase.LOADING,
    val mode: DiagnosticsMode = DiagnosticsMode.GENERIC,
    val channelId: String? = null,
    val channelName: String? = null,
    val reason: String = "manual_test",
    val config: DiagnosticsConfig? = null,
    val stepStatuses: Map<DiagnosticsStep, DiagnosticsStepStatus> = emptyMap(),
    val originResult: HlsProbeResult? = null,
    val cdnResult: HlsProbeResult? = null,
    val playbackResult: PlaybackProbeResult? = null,
    val verdict: DiagnosticsVerdict? = null,
    val reportStatus: DiagnosticsReportStatus = DiagnosticsReportStatus.PENDING,
    val disabledMessage: String? = null,
    val errorMessage: String? = null,
    val canRunDiagnostics: Boolean = true,
    val hlsRequired: Boolean = false,
)

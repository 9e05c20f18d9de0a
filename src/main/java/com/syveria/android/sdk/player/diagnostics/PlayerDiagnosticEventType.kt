package com.syveria.android.sdk.player.diagnostics

/** Kinds of diagnostic events recorded by [PlayerDiagnostics]. */
internal enum class PlayerDiagnosticEventType {
  /** Hard playback error (fed via [PlayerDiagnostics.reportError]). */
  ERROR,

  /** Buffering started. */
  BUFFERING_START,

  /** Buffering ended; carries [PlayerDiagnosticEvent.durationMs]. */
  BUFFERING_END,

  /** A bitrate sample; carries [PlayerDiagnosticEvent.bitrateBps]. */
  BITRATE_SAMPLE,

  /** A dropped-frame count. */
  DROPPED_FRAMES,
}

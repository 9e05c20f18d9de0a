package com.syveria.android.sdk.player.diagnostics

import com.syveria.android.sdk.player.PlayerErrorCategory

/**
 * One captured diagnostic event. Immutable snapshot value; the buffer holds these.
 *
 * @property timestamp wall-clock millis when the event was recorded.
 * @property type kind of event.
 * @property category error category (only for [PlayerDiagnosticEventType.ERROR]).
 * @property message human-readable detail.
 * @property durationMs buffering duration (only for [PlayerDiagnosticEventType.BUFFERING_END]).
 * @property bitrateBps current bitrate (only for [PlayerDiagnosticEventType.BITRATE_SAMPLE]).
 * @property extra free-form extra context.
 */
internal data class PlayerDiagnosticEvent(
    val timestamp: Long,
    val type: PlayerDiagnosticEventType,
    val category: PlayerErrorCategory? = null,
    val message: String? = null,
    val durationMs: Long? = null,
    val bitrateBps: Long? = null,
    val extra: Map<String, String>? = null,
)

package com.syveria.android.sdk.player.diagnostics

import com.syveria.android.sdk.player.PlayerState

/**
 * Watchdog & recovery policy helpers.
 */

/** Hard stall: minimum position advance before clearing recovery. */
internal const val PLAYER_HARD_STALL_MIN_ADVANCE_MS = 2_000L

/** Hard stall: playhead must stay stable at least this long before clearing. */
internal const val PLAYER_HARD_STALL_STABLE_MS = 3_000L

/** Soft watchdog: ready/playing but playhead not advancing. */
internal const val PLAYER_WATCHDOG_FROZEN_MS = 5_000L

/** Minimum position gap to count as forward progress between watchdog polls. */
internal const val PLAYER_WATCHDOG_FROZEN_MIN_DELTA_MS = 100L

/** Idle time before restarting from IDLE. */
internal const val PLAYER_WATCHDOG_IDLE_MS = 5_000L

/** Passive endless BUFFERING with unchanged playhead (silent stalls). */
internal const val PLAYER_WATCHDOG_BUFFERING_MS = 15_000L

/** Min READY→BUFFERING flaps within the thrash window before assuming bad network. */
internal const val PLAYER_WATCHDOG_THRASH_MIN_EVENTS = 3

/** Window for counting thrash (READY→BUFFERING flaps). */
internal const val PLAYER_WATCHDOG_THRASH_WINDOW_MS = 30_000L

/** No thrash-triggered restart within this many ms of the watchdog starting. */
internal const val PLAYER_WATCHDOG_TUNEUP_GRACE_MS = 15_000L

/** UDP live: delay before soft reload after buffering. */
internal const val PLAYER_UDP_BUFFERING_RELOAD_MS = 2_000L

/**
 * Skip thrash-triggered soft reloads when the stall isn't continuous and the
 * bandwidth estimate is sufficient for live playback.
 */
internal fun shouldIgnoreThrashingOnHealthyLink(
    isThrashing: Boolean,
    isContinuousStuck: Boolean,
    lastBandwidthEstimateBps: Long,
): Boolean =
    isThrashing && !isContinuousStuck &&
        !isInsufficientLiveBandwidth(lastBandwidthEstimateBps)

/**
 * Reload on READY→IDLE unless the player is stopped or in seek grace.
 */
internal fun shouldImmediateIdleReload(
    playerStopped: Boolean,
    seekGraceActive: Boolean,
    oldState: PlayerState,
    newState: PlayerState,
): Boolean =
    !playerStopped &&
        !seekGraceActive &&
        oldState == PlayerState.READY &&
        newState == PlayerState.IDLE

/**
 * UDP sources reload on READY→BUFFERING.
 */
internal fun shouldUdpBufferingReload(
    isUdp: Boolean,
    oldState: PlayerState,
    newState: PlayerState,
): Boolean =
    isUdp &&
        oldState == PlayerState.READY &&
        newState == PlayerState.BUFFERING

/**
 * Hard stall recovery is cleared once playback has been stable long enough
 * and the position has advanced far enough.
 */
internal fun shouldClearHardStallRecovery(
    elapsedMs: Long,
    advancedMs: Long,
    stableMs: Long = PLAYER_HARD_STALL_STABLE_MS,
    minAdvanceMs: Long = PLAYER_HARD_STALL_MIN_ADVANCE_MS,
): Boolean =
    elapsedMs >= stableMs && advancedMs >= minAdvanceMs

/**
 * Soft watchdog: playhead frozen while READY and playing, outside seek grace.
 */
internal fun shouldDetectFrozenPlayhead(
    playbackStateReady: Boolean,
    playWhenReady: Boolean,
    seekGraceActive: Boolean,
    currentPositionMs: Long,
    lastProgressPositionMs: Long,
    elapsedSincePositionProgressMs: Long,
    minDeltaMs: Long = PLAYER_WATCHDOG_FROZEN_MIN_DELTA_MS,
    frozenMs: Long = PLAYER_WATCHDOG_FROZEN_MS,
): Boolean {
    // Only a READY player that is meant to play can be frozen. Paused players, non-READY players
    // and players in seek grace never report it.
    if (!playbackStateReady || !playWhenReady || seekGraceActive) return false
    // Movement within minDeltaMs either way counts as no progress. With last at 10_000 and the
    // default of 100, positions 9_900 through 10_100 count as frozen, and 10_101 does not.
    if (currentPositionMs > lastProgressPositionMs + minDeltaMs) return false
    // A jump back of more than minDeltaMs, such as 10_000 to 9_800, counts as movement and is not
    // a freeze.
    if (lastProgressPositionMs - currentPositionMs > minDeltaMs) return false
    // The threshold is inclusive, so exactly 5_000 ms without progress triggers with the default.
    return elapsedSincePositionProgressMs >= frozenMs
}

/**
 * The threshold is inclusive, so exactly 5_000 ms in IDLE restarts.
 */
internal fun shouldRestartFromIdle(idleMs: Long): Boolean =
    idleMs >= PLAYER_WATCHDOG_IDLE_MS

/** READY playing stuck or endless buffering → single source soft-reload. */
internal fun shouldSoftReload(
    isReadyPlaying: Boolean,
    isBuffering: Boolean,
    stuckMs: Long,
    bufferingMs: Long,
): Boolean =
    (isReadyPlaying && stuckMs >= PLAYER_WATCHDOG_FROZEN_MS) ||
        (isBuffering && bufferingMs >= PLAYER_WATCHDOG_BUFFERING_MS)

/**
 * READY→BUFFERING thrash detector. Triggers on repeated buffering cycles within the window,
 * only after smooth playback and once the tune-up grace period has passed.
 */
internal fun shouldSoftReloadForThrashing(
    bufferingEventCount: Int,
    firstBufferingMs: Long,
    nowMs: Long,
    watchdogStartedMs: Long,
    hadSmoothPlayback: Boolean,
    windowMs: Long = PLAYER_WATCHDOG_THRASH_WINDOW_MS,
    minEvents: Int = PLAYER_WATCHDOG_THRASH_MIN_EVENTS,
    tuneUpGraceMs: Long = PLAYER_WATCHDOG_TUNEUP_GRACE_MS,
): Boolean =
    firstBufferingMs != 0L &&
        hadSmoothPlayback &&
        (nowMs - watchdogStartedMs) >= tuneUpGraceMs &&
        bufferingEventCount >= minEvents &&
        (nowMs - firstBufferingMs) <= windowMs

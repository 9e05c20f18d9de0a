package com.syveria.android.sdk.player.atsc

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Pure ATSC time-slider math.
 */
object AtscTimeshiftMath {

    /** Maximum HLS buffer depth (30 min). */
    const val hlsBufferMaxMs = 30 * 60 * 1000

    /** Treat as live when this close behind the HLS live edge. */
    const val liveEdgeGuardMs = 30_000

    /** Do not seek into the last tail of the DVR manifest. */
    const val dvrTailGuardMs = 5_000

    /** Minimum DVR duration in the manifest before ATSC timeshift. */
    const val minDvrDurationMs = 35_000

    /** Position tolerance below which a seek is skipped. */
    const val seekSlopMs = 2_000

    /** Preroll steps for recovery (ms). */
    val recoveryPrerollStepsMs = intArrayOf(5_000, 10_000, 30_000)

    /**
     * @param watchMs UI watch backlog
     * @param dvrDurationMs DVR manifest depth
     */
    fun maxBehindMs(watchMs: Int, dvrDurationMs: Long): Int {
        // Negative backlog clamps to 0, and anything past 30 minutes clamps to hlsBufferMaxMs.
        val watchCapped = min(max(0, watchMs), hlsBufferMaxMs)
        // Below minDvrDurationMs the manifest depth is ignored and only the watch clock caps.
        if (!hasDvrWindow(dvrDurationMs)) return max(0, watchCapped)
        // Keeps dvrTailGuardMs of the manifest out of reach. Example: a 60,000 ms manifest allows
        // at most 55,000 ms behind.
        val dvrCap = (dvrDurationMs - dvrTailGuardMs).toInt().coerceAtLeast(0)
        return max(0, min(watchCapped, dvrCap))
    }

    /** Ceiling from the DVR manifest depth alone, not the UI watch clock. */
    fun dvrWindowCapMs(dvrDurationMs: Long): Int {
        // With no usable DVR window, the ceiling is the full 30-minute HLS buffer.
        if (!hasDvrWindow(dvrDurationMs)) return hlsBufferMaxMs
        return min(hlsBufferMaxMs, (dvrDurationMs - dvrTailGuardMs).toInt().coerceAtLeast(0))
    }

    /**
     * @param forPlayerManifest use [dvrWindowCapMs]; else [maxBehindMs] (UI watch).
     */
    fun capBehind(requestedMs: Int, watchMs: Int, dvrDurationMs: Long, forPlayerManifest: Boolean): Int {
        val ceiling = if (forPlayerManifest) dvrWindowCapMs(dvrDurationMs) else maxBehindMs(watchMs, dvrDurationMs)
        return min(max(0, requestedMs), ceiling)
    }

    /** One rewind step older from [currentBehindMs] behind live, capped at [maxBehindMs]. */
    fun stepBehind(
        currentBehindMs: Int,
        maxBehindMs: Int,
        stepMs: Int = AtscTimeshiftConfig.stepMs(),
    ): Int = min(currentBehindMs + rewindStepMs(stepMs), maxBehindMs)

    /** One forward step toward live (subtract [stepMs]). */
    fun stepForward(
        currentBehindMs: Int,
        stepMs: Int = AtscTimeshiftConfig.stepMs(),
    ): Int = max(0, currentBehindMs - rewindStepMs(stepMs))

    /** Forward step toward live that stays at least [liveEdgeGuardMs] behind the live edge. */
    fun stepForwardBehind(
        currentBehindMs: Int,
        stepMs: Int = AtscTimeshiftConfig.stepMs(),
    ): Int = max(currentBehindMs - rewindStepMs(stepMs), liveEdgeGuardMs)

    /** Seek target on the live HLS/DVR playlist (absolute playhead), at least [liveEdgeGuardMs] behind head. */
    fun seekTargetMs(durationMs: Long, behindMs: Int): Long {
        // A behindMs under liveEdgeGuardMs is raised to it, so 0 and 15,000 both give duration
        // minus 30,000.
        return max(0L, durationMs - max(behindMs, liveEdgeGuardMs))
    }

    /** Skip swap/seek when already at target (avoids thrash on short duration). */
    fun shouldSeek(durationMs: Long, currentMs: Long, targetMs: Long): Boolean {
        // Short manifests never seek, however far the playhead is from the target.
        if (durationMs < minDvrDurationMs) return false
        return kotlin.math.abs(currentMs - targetMs) > seekSlopMs
    }

    /** Media clock advanced by at least [minDeltaMs] in either direction. */
    fun isMediaClockMoving(deltaPosMs: Long, minDeltaMs: Long): Boolean =
        abs(deltaPosMs) >= minDeltaMs

    /** Parked playhead is within [liveEdgeGuardMs] of the live edge. */
    fun isNearHlsLive(behindMs: Int): Boolean =
        behindMs < liveEdgeGuardMs

    private fun hasDvrWindow(dvrDurationMs: Long): Boolean = dvrDurationMs >= minDvrDurationMs

    /** Forward step is worthwhile once parked beyond the live-edge guard plus seek slop. */
    fun canStepForward(behindMs: Int): Boolean = behindMs > liveEdgeGuardMs + seekSlopMs

    /**
     * True when a notch within the same manifest is safe to attempt.
     * Does **not** use server duration — [maxBehindMs] is the session ceiling.
     */
    fun canRewindWithinSession(behindMs: Int, maxBehindMs: Int): Boolean {
        // A session ceiling under the live-edge guard leaves no room to rewind at all.
        if (maxBehindMs < liveEdgeGuardMs) return false
        // Needs more than seekSlopMs of headroom. With a 75,000 ceiling, 72,000 passes and 74,000
        // fails.
        return behindMs + seekSlopMs < maxBehindMs
    }

    /** Rewind granularity — always [stepMs]. */
    private fun rewindStepMs(stepMs: Int = AtscTimeshiftConfig.stepMs()): Int = stepMs
}

package com.syveria.android.sdk.player.atsc

import kotlin.math.abs

/**
 * `behind` = milliseconds behind the live edge.
 * `liveBaselineOffsetMs` = app-measured media delay with no rewind.
 */
object TimeshiftMath {

    /** Upper bound for rewind — do not rewind/step past this. */
    const val hlsBufferMaxMs: Int = 600_000

    /** Position differences up to this are too small to be worth a seek or step. */
    const val seekSlopMs: Int = 2_000

    /** Treat this much behind live as LIVE. */
    const val nearLiveSlopMs: Int = 2_000

    /** Keep this much tail inside HLS DVR. */
    const val dvrTailGuardMs: Int = 5_000

    /**
     * Example: watch 600_000 and window 60_000 give 60_000 - 5_000 = 55_000. A window at or under
     * the tail guard, or one used up by the baseline, does not cap the result, so watch time (0 to
     * 600_000) decides.
     */
    fun maxBehindMs(watchMs: Int, durationMs: Long, liveBaselineOffsetMs: Int): Int {
        val fromWatch = watchMs.coerceAtLeast(0).coerceAtMost(hlsBufferMaxMs)
        val safeDurationMs =
            if (durationMs > dvrTailGuardMs) {
                val fromDvr = durationMs - dvrTailGuardMs - liveBaselineOffsetMs.toLong()
                if (fromDvr > 0L) {
                    fromDvr.toInt()
                } else {
                    Int.MAX_VALUE
                }
            } else {
                Int.MAX_VALUE
            }
        return fromWatch.coerceAtMost(safeDurationMs).coerceAtLeast(0)
    }

    /**
     * Capped at maxAllowed, so 60_000 + 30_000 with a cap of 75_000 gives 75_000.
     */
    fun stepBehind(
        current: Int,
        maxAllowed: Int,
        stepMs: Int = AtscTimeshiftConfig.stepMs(),
    ): Int = (current + stepMs).coerceAtMost(maxAllowed)

    /**
     * Never goes past the live edge: 11_000 - 30_000 gives 0.
     */
    fun stepForward(
        current: Int,
        stepMs: Int = AtscTimeshiftConfig.stepMs(),
    ): Int = (current - stepMs).coerceAtLeast(0)

    /** Player position from window end. */
    fun seekFromEndMs(
        durationMs: Long,
        liveBaselineOffsetMs: Int,
        displayBehindMs: Int,
    ): Long = (durationMs - (liveBaselineOffsetMs + displayBehindMs)).coerceAtLeast(0L)

    /** Player position that puts playback [desiredBehindMs] behind the baseline-adjusted live edge. */
    fun positionFromLiveOffset(
        currentPositionMs: Long,
        currentLiveOffsetMs: Long,
        liveBaselineOffsetMs: Int,
        desiredBehindMs: Int,
    ): Long {
        // A larger live offset means an earlier position. For example, offset 5_000 with baseline
        // 5_000 and 30_000 desired gives a delta of -30_000, so position 100_000 becomes 70_000.
        val delta = currentLiveOffsetMs - desiredLiveOffsetMs(liveBaselineOffsetMs, desiredBehindMs)
        return (currentPositionMs + delta).coerceAtLeast(0L)
    }

    /**
     * Strictly greater, so a 2_000 difference does not seek.
     */
    fun shouldSeek(currentMs: Long, targetMs: Long): Boolean =
        abs(currentMs - targetMs) > seekSlopMs

    /**
     * Hides the baseline delay: 48_000 behind with an 18_000 baseline shows 30_000.
     */
    fun displayBehindMs(playerBehindMs: Int, liveBaselineOffsetMs: Int): Int =
        (playerBehindMs - liveBaselineOffsetMs).coerceAtLeast(0)

    /**
     * Inclusive, so exactly 2_000 behind counts as live.
     */
    fun isNearLive(behindMs: Int): Boolean = behindMs <= nearLiveSlopMs

    /** Live offset to hold: baseline plus the requested time behind live. */
    fun desiredLiveOffsetMs(liveBaselineOffsetMs: Int, desiredBehindMs: Int): Long =
        liveBaselineOffsetMs.toLong() + desiredBehindMs

    /**
     * Needs more than the slop of room left: 0 behind with a 2_000 max is false.
     */
    fun canRewindWithinSession(behindMs: Int, maxAllowedMs: Int): Boolean =
        behindMs + seekSlopMs < maxAllowedMs

    /**
     * Strictly greater, so 2_000 behind cannot step forward.
     */
    fun canStepForward(behindMs: Int): Boolean = behindMs > seekSlopMs
}

/*
 * Checks TimeshiftMath's clamping and conversion rules against fixed millisecond cases and throws
 * at the first mismatch. The checks share no state. Every step call passes an explicit stepMs, so
 * AtscTimeshiftConfig is never consulted.
 */
package com.syveria.android.sdk.player.atsc

object TimeshiftSelfCheck {

    fun run() {
        // A watch time of 300000 is below both the 600000 buffer cap and the DVR bound of
        // 600000-5000-0=595000, so it passes through unchanged.
        check(
            TimeshiftMath.maxBehindMs(
                watchMs = 300_000,
                durationMs = 600_000L,
                liveBaselineOffsetMs = 0,
            ) == 300_000
        )
        // A watch time of 600000 is cut by the DVR bound: 60000-5000-0=55000.
        check(
            TimeshiftMath.maxBehindMs(
                watchMs = 600_000,
                durationMs = 60_000L,
                liveBaselineOffsetMs = 0,
            ) == 55_000
        )
        // A baseline of 18000 lowers the DVR bound to 577000, which is still above the watch time.
        check(
            TimeshiftMath.maxBehindMs(
                watchMs = 300_000,
                durationMs = 600_000L,
                liveBaselineOffsetMs = 18_000,
            ) == 300_000
        )
        check(
            TimeshiftMath.stepBehind(
                current = 0,
                maxAllowed = 300_000,
                stepMs = 30_000,
            ) == 30_000
        )
        check(
            TimeshiftMath.stepBehind(
                current = 0,
                maxAllowed = 300_000,
                stepMs = 10_000,
            ) == 10_000
        )
        // 60000+30000=90000 is clamped down to the maxAllowed of 75000.
        check(
            TimeshiftMath.stepBehind(
                current = 60_000,
                maxAllowed = 75_000,
                stepMs = 30_000,
            ) == 75_000
        )
        check(
            TimeshiftMath.stepBehind(
                current = 60_000,
                maxAllowed = 64_000,
                stepMs = 30_000,
            ) == 64_000
        )
        check(TimeshiftMath.stepForward(30_000, 30_000) == 0)
        // 11000-30000 is negative, so the result clamps to 0.
        check(TimeshiftMath.stepForward(11_000, 30_000) == 0)
        // 1131000-(18000+0)=1113000: even with zero display lag, the position sits one baseline
        // before the window end.
        check(
            TimeshiftMath.seekFromEndMs(
                durationMs = 1_131_000L,
                liveBaselineOffsetMs = 18_000,
                displayBehindMs = 0,
            ) == 1_113_000L
        )
        check(
            TimeshiftMath.seekFromEndMs(
                durationMs = 1_131_000L,
                liveBaselineOffsetMs = 18_000,
                displayBehindMs = 30_000,
            ) == 1_083_000L
        )
        // delta=5000-(5000+30000)=-30000, which moves the position back from 100000 to 70000.
        check(
            TimeshiftMath.positionFromLiveOffset(
                currentPositionMs = 100_000L,
                currentLiveOffsetMs = 5_000L,
                liveBaselineOffsetMs = 5_000,
                desiredBehindMs = 30_000,
            ) == 70_000L
        )
        // delta=35000-(5000+0)=30000, which returns the position to 100000.
        check(
            TimeshiftMath.positionFromLiveOffset(
                currentPositionMs = 70_000L,
                currentLiveOffsetMs = 35_000L,
                liveBaselineOffsetMs = 5_000,
                desiredBehindMs = 0,
            ) == 100_000L
        )
        // The current offset already equals the desired 35000, so delta is 0 and the position
        // stays at 70000.
        check(
            TimeshiftMath.positionFromLiveOffset(
                currentPositionMs = 70_000L,
                currentLiveOffsetMs = 35_000L,
                liveBaselineOffsetMs = 5_000,
                desiredBehindMs = 30_000,
            ) == 70_000L
        )
        check(TimeshiftMath.desiredLiveOffsetMs(5_000, 30_000) == 35_000L)
        check(TimeshiftMath.displayBehindMs(playerBehindMs = 18_000, liveBaselineOffsetMs = 18_000) == 0)
        check(TimeshiftMath.displayBehindMs(playerBehindMs = 48_000, liveBaselineOffsetMs = 18_000) == 30_000)
        check(TimeshiftMath.canRewindWithinSession(0, 3_000))
        // 0+2000 is not below 2000, so the slop margin alone blocks rewinding.
        check(!TimeshiftMath.canRewindWithinSession(0, 2_000))
        check(!TimeshiftMath.canRewindWithinSession(75_000, 75_000))
        check(TimeshiftMath.canStepForward(3_000))
        // The comparison is strict, so exactly 2000 behind cannot step forward.
        check(!TimeshiftMath.canStepForward(2_000))
        check(TimeshiftMath.isNearLive(0))
        check(TimeshiftMath.isNearLive(2_000))
        // The threshold is inclusive, so exactly 2000 behind still counts as near live.
        check(!TimeshiftMath.isNearLive(2_001))
        check(TimeshiftMath.shouldSeek(0L, 3_000L))
        // The difference of 1400 is within the 2000 slop, so no seek is needed.
        check(!TimeshiftMath.shouldSeek(100L, 1_500L))
    }
}

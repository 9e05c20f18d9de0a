/*
 * Runs AtscTimeshiftMath with fixed inputs and expected outputs. Kotlin's check throws
 * IllegalStateException at the first mismatch, so a failing run stops early. The cases pin the
 * boundaries the math relies on: the 5 s DVR tail guard, step caps, the 30 s live-edge floor, the
 * 2 s seek slop and the 35 s minimum manifest. No state is kept, so run can be called at any time.
 */
package com.syveria.android.sdk.player.atsc

/** Sanity checks for [AtscTimeshiftMath]. */
object AtscTimeshiftSelfCheck {
    fun run() {
        check(AtscTimeshiftMath.maxBehindMs(300_000, 1_080_000) == 300_000)
        // A 60 s manifest minus the 5 s tail guard gives 55 s, which caps the 600 s watch backlog.
        check(AtscTimeshiftMath.maxBehindMs(600_000, 60_000) == AtscTimeshiftMath.dvrTailGuardMs + 50_000)
        check(AtscTimeshiftMath.stepBehind(0, 300_000, 30_000) == 30_000)
        check(AtscTimeshiftMath.stepBehind(0, 300_000, 10_000) == 10_000)
        // A rewind of 60 s + 30 s = 90 s is clamped to the 75 s ceiling.
        check(AtscTimeshiftMath.stepBehind(60_000, 75_000, 30_000) == 75_000)
        check(AtscTimeshiftMath.stepBehind(60_000, 64_000, 30_000) == 64_000)
        check(AtscTimeshiftMath.stepBehind(70_000, 75_000, 10_000) == 75_000)
        check(AtscTimeshiftMath.stepBehind(75_000, 75_000, 30_000) == 75_000)
        // UI watch clock (75s) caps below the DVR window.
        check(AtscTimeshiftMath.capBehind(90_000, 75_000, 1_131_000, false) == 75_000)
        check(AtscTimeshiftMath.maxBehindMs(75_000, 1_131_000) == 75_000)
        check(AtscTimeshiftMath.maxBehindMs(75_000, 60_000) == AtscTimeshiftMath.dvrTailGuardMs + 50_000)
        // Rewinding is allowed while behind + 2 s slop is strictly below the ceiling: 72 s passes,
        // while 74 s gives 76 s and fails.
        check(AtscTimeshiftMath.canRewindWithinSession(60_000, 75_000))
        check(AtscTimeshiftMath.canRewindWithinSession(72_000, 75_000))
        check(!AtscTimeshiftMath.canRewindWithinSession(75_000, 75_000))
        check(!AtscTimeshiftMath.canRewindWithinSession(74_000, 75_000))
        // A ceiling below the 30 s live-edge guard blocks rewinding whatever the current position.
        check(!AtscTimeshiftMath.canRewindWithinSession(0, 10_000))
        check(!AtscTimeshiftMath.canRewindWithinSession(0, 29_000))
        check(AtscTimeshiftMath.canRewindWithinSession(0, 31_000))
        check(AtscTimeshiftMath.stepForward(30_000, 30_000) == 0)
        check(AtscTimeshiftMath.stepForward(0, 30_000) == 0)
        // The forward step never goes nearer live than 30 s: 41 s − 30 s would give 11 s, so the
        // result is raised to 30 s.
        check(AtscTimeshiftMath.stepForwardBehind(71_000, 30_000) == 41_000)
        check(AtscTimeshiftMath.stepForwardBehind(41_000, 30_000) == 30_000)
        check(AtscTimeshiftMath.stepForwardBehind(41_000, 10_000) == 31_000)
        check(AtscTimeshiftMath.stepForwardBehind(31_000, 10_000) == 30_000)
        check(AtscTimeshiftMath.stepForwardBehind(45_000, 30_000) == 30_000)
        check(AtscTimeshiftMath.stepForwardBehind(60_000, 30_000) == 30_000)
        // Offsets under 30 s still seek 30 s before the end, so 15 s, 5 s and 0 all give 1 101
        // 000.
        check(AtscTimeshiftMath.seekTargetMs(1_131_000, 15_000) == 1_101_000L)
        check(AtscTimeshiftMath.seekTargetMs(1_131_000, 5_000) == 1_101_000L)
        check(AtscTimeshiftMath.seekTargetMs(1_131_000, 0) == 1_101_000L)
        check(AtscTimeshiftMath.seekTargetMs(1_131_000, 31_000) == 1_100_000L)
        check(AtscTimeshiftMath.seekTargetMs(1_080_000, 90_000) == 990_000L)
        check(!AtscTimeshiftMath.shouldSeek(15_000, 0, 15_000)) // manifest below minDvrDurationMs
        check(AtscTimeshiftMath.shouldSeek(1_080_000, 0, 1_080_000))
        // Manifest cap vs UI watch cap.
        check(AtscTimeshiftMath.capBehind(10_000, 5_000, 1_131_000, false) == 5_000)
        // The manifest cap (1 126 000) admits 30 s, while the watch cap with false limits it to
        // the 12 s backlog.
        check(AtscTimeshiftMath.capBehind(30_000, 12_000, 1_131_000, true) == 30_000)
        check(AtscTimeshiftMath.capBehind(30_000, 12_000, 1_131_000, false) == 12_000)
        check(AtscTimeshiftMath.isNearHlsLive(9_000))
        check(AtscTimeshiftMath.isNearHlsLive(29_999))
        check(!AtscTimeshiftMath.isNearHlsLive(30_000))
        check(AtscTimeshiftMath.canStepForward(41_000))
        // The threshold is strictly above 32 s (30 s guard + 2 s slop), so exactly 32 s is
        // rejected.
        check(!AtscTimeshiftMath.canStepForward(32_000))
        check(!AtscTimeshiftMath.canStepForward(30_000))
        check(!AtscTimeshiftMath.canStepForward(29_850))
        check(AtscTimeshiftMath.recoveryPrerollStepsMs.contentEquals(intArrayOf(5_000, 10_000, 30_000)))
        check(AtscTimeshiftMath.recoveryPrerollStepsMs[0] + 42_116 == 47_116)
        check(AtscTimeshiftMath.recoveryPrerollStepsMs[1] + 47_116 == 57_116)
        check(AtscTimeshiftMath.isMediaClockMoving(502L, 250L))
        check(!AtscTimeshiftMath.isMediaClockMoving(0L, 250L))
        // The magnitude of the change is compared, so −100 fails the 250 threshold while −9 107
        // passes as a backward jump.
        check(!AtscTimeshiftMath.isMediaClockMoving(-100L, 250L))
        check(AtscTimeshiftMath.isMediaClockMoving(-9_107L, 250L))
    }
}

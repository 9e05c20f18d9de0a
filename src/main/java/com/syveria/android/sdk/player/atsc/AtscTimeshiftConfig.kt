/*
 * Reads the stored timeshift step, accepting only 10 seconds; any other, missing or unreadable
 * value falls back to 30. stepMs converts the step to milliseconds.
 */
package com.syveria.android.sdk.player.atsc

import com.syveria.android.sdk.utils.StoreKey

/**
 * ATSC DVR step size: **10s** or **30s** ([StoreKey.PLAYER_TIMESHIFT_STEP_SECONDS]).
 * Default **30s**.
 */
object AtscTimeshiftConfig {
    const val STEP_SECONDS_30 = 30
    const val STEP_SECONDS_10 = 10

    fun stepSeconds(): Int {
        val raw = runCatching { StoreKey.PLAYER_TIMESHIFT_STEP_SECONDS.asInt() }.getOrNull()
        return if (raw == STEP_SECONDS_10) STEP_SECONDS_10 else STEP_SECONDS_30
    }

    fun stepMs(): Int = stepSeconds() * 1000
}
